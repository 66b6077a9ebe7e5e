/*
 * Base activity for a text reader. It opens a file named by launch extras or intent data and finds
 * neighbouring chapter files for next and previous navigation. onCreate reads the extras, derives
 * the lower-case extension, creates ViewerHandler, posts MSG_LOAD and, 700 ms later,
 * MSG_INIT_DELAYED. MSG_LOAD runs startAsyncLoad, which builds the sibling list on a background
 * executor and posts MSG_PARSE so the subclass's parseContent runs on the handler thread.
 * Navigation methods start a new TextViewerActivity with a bundle using the same keys. Messages
 * the handler has no case for go to the subclass's onHandleMessage.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.bookread.R;
import com.tormelin.bookread.TextReaderActivity;
import com.tormelin.bookread.common.FileSortComparator;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ViewerActivity extends TextReaderActivity {
    public static String sharedFileCache = null;
    /**
     * Static, so the interval check is shared by every viewer instance in the process.
     */
    protected static long lastClickTime = 0;
 
    /**
     * ViewerHandler has no case for MSG_NONE, MSG_SAVE or MSG_INIT_DELAYED, so these reach
     * onHandleMessage.
     */
    public static final int MSG_NONE = 0;
    public static final int MSG_PARSE = 1;
    public static final int MSG_LOAD = 2;
    public static final int MSG_SAVE = 3;
    public static final int MSG_INIT_DELAYED = 4;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = -1;
    public static final int STATE_FAILED = -2;
    public static final int STATE_EMPTY = -3;
    public static final int STATE_DONE = -4;

    public static final int CHAPTER_LOAD_LIMIT = 7;
    public static final int LARGE_OFFSET_STEP = 100000;

    /**
     * Read by onCreate and initFromIntent; a missing extra gives 0.
     */
    public static final String KEY_ACTUAL_OFFSET = "actualOffset";

    public static final int MSG_REFRESH = 10030;

    protected Bundle extras = null;
    protected Intent intent = null;

    /**
     * Bundle.getInt returns 0 for an absent key, so -1 survives only when there are no extras at
     * all.
     */
    protected int filePosition = -1;
    protected String compressFilePath = null;
    protected int chapterIndex = 0;
    protected int bookmarkOffset = -1;
    protected int pendingSeek = -1;
    /**
     * Lower-case suffix including the dot, such as ".txt". It stays empty when the path has no
     * dot.
     */
    protected String fileExtension = "";
    protected boolean purchaseHint;
    /**
     * Neighbours of the current file, set by loadFileList. Null at either end of the list or when
     * a pending URL is set.
     */
    protected File nextFile;
    protected File prevFile;
    protected String nextChapterUrl;
    protected String prevChapterUrl;
    protected String bookIdCache = "";
    protected String originalPath;
    protected String pendingUrl;
    protected String chapterName;
    protected int retryCount = 0;
    protected ArrayList<String> filePathList = null;
    /**
     * Absolute paths of sibling text files in sorted order, taken from the "fileList" extra or a
     * folder scan. Forwarded to every viewer this activity starts.
     */
    protected ArrayList<String> fileList;
    protected ArrayList<String> epubTitleList;
    protected ArrayList<String> pageList = null;
    protected ArrayList<String> compressEntryIds = null;

    /**
     * The methods below read and write these keys as string literals, such as "absolutePath" and
     * "chapterName". Renaming a constant alone does not change the bundle keys used.
     */
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_PREVIOUS_CHAPTER = "previous_chapter";
    public static final String KEY_NEXT_CHAPTER = "next_chapter";
    public static final String KEY_ACTION = "action";
    public static final String KEY_IS_LAST = "isLast";
    public static final String KEY_PURCHASE_HINT = "key_purchase_hint";
    public static final String KEY_END_CONTENT_LIST = "key_end_content_list";
    public static final String KEY_AUTO_SCROLL = "key_auto_scroll";
    public static final String KEY_AUTO_PLAYBOOK = "key_auto_playbook";
    public static final String KEY_AUTO_PLAYBOOK_FROM_BOOKSHOP = "key_auto_playbook_from_bookshop";
    public static final String KEY_JUMP_STATE = "key_jump_state";
    public static final String KEY_PRIMEVAL_URL = "key_primeval_url";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_SECT_OFFSET = "sectOffset";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_REAL_PATH = "real_path";
    public static final String KEY_ABSOLUTE_PATH = "absolutePath";
    public static final String BUNDLE_KEY = "bundle";

    /**
     * Snapshot returned by getCurrentPosition. The constructor's actualOffset is stored in offset.
     */
    protected static class ReadPosition {
        public ReadPosition(String summary, long location, float percent, int actualOffset, BookChapterInfo bcInfo) {
            this.summary = summary;
            this.location = location;
            this.percent = percent;
            this.offset = actualOffset;
            this.info = bcInfo;
        }

        public String summary;
        public long location;
        public int offset;
        public float percent;
        public BookChapterInfo info;
    }

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_NEG_1430 = -1430;
    public static final int CODE_1655 = 1655;
    public static final int CODE_1654 = 1654;

    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;

    public static final int PAGE_STEP = 10000;
    public static final int MSG_RELOAD = 10010;
    public static final int MSG_CLOSE = 9990;

    public static final int OFFSET_UNSET = -1;
    public static final int ERROR_NO_FILE = -2;
    public static final int ERROR_PARSE = -3;

    protected String compressFilePath2;
    protected String fileTitle;
    protected String filePath;
    protected String primevalUrl = null;
    protected int actualOffset = 0;

    protected boolean autoScroll = false;
    protected boolean playbookEnabled = false;
    protected boolean finishedLoading = false;
    /**
     * Set only when a handler exists and the first load or restore has posted its parse message.
     */
    protected boolean initialized = false;

    protected String archiveEntryPath = null;
    protected String tempPath;
    protected String tempName;
    protected String pageText;
    /**
     * Created in onCreate only after a file path is found, otherwise null.
     */
    protected Handler handler;
    protected AtomicBoolean loadingFlag;
    protected ArrayList<String> siblingFiles = null;
    protected String fromSource = null;
    protected String lastMessage;

    /**
     * True when matchesFileType accepts fileName for any of the given resource arrays. An empty
     * array gives false.
     */
    private boolean isSupportedFile(String fileName, int[] supports) {
        for (int i = 0; i < supports.length; i++) {
            if (matchesFileType(fileName, supports[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets nextFile and prevFile for the current file. With a pending URL all four neighbour
     * fields are cleared. For a text extension the sibling list comes from the extras or a folder
     * scan; for other extensions nothing changes. Any exception, such as a path with no parent
     * folder, is only logged and leaves the fields as they were at that point.
     */
    private void loadFileList(final boolean recognizeFile) {
        try {
            if (this.hasPendingUrl()) {
                this.nextFile = null;
                this.prevFile = null;
                this.nextChapterUrl = null;
                this.prevChapterUrl = null;
            } else if (this.isFileTypeOf(R.array.fileEndingText)) {
                this.fileList = this.extras != null ? this.extras.getStringArrayList("fileList") : null;
                int index;
                if (this.fileList == null) {
                    File currentFile = new File(this.filePath);
                    File parentDir = currentFile.getParentFile();
                    File[] files = parentDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // Keeps only regular files whose lower-cased name matches a text
                            // suffix.
                            if (file.isFile()) {
                                String name = file.getName().toLowerCase();
                                return isSupportedFile(name, new int[]{R.array.fileEndingText});
                            }

                            return false;
                        }
                    });
                    // A folder that cannot be listed or holds no text files clears both
                    // neighbours, and the list stays empty.
                    if (files == null || files.length == 0) {
                        this.nextFile = null;
                        this.prevFile = null;
                    }

                    // Chapter order, and so next and previous, follows FileSortComparator.
                    FileSortComparator comparator = new FileSortComparator();
                    if (files != null) {
                        Arrays.sort(files, comparator);
                    }

                    if (this.fileList == null) {
                        this.fileList = new ArrayList<>();
                    }

                    if (files != null) {
                        for (index = 0; index < files.length; ++index) {
                            this.fileList.add(files[index].getAbsolutePath());
                        }
                    }
                }

                String path;
                // A single file has no neighbours. For list [a, b, c], current b gives prev a and
                // next c, while current a gives prev null and next b. The match is an exact string
                // comparison with filePath, so if no entry equals it the neighbours keep their
                // earlier values.
                if (this.fileList.size() <= 1) {
                    this.nextFile = null;
                    this.prevFile = null;
                } else {
                    for (index = 0; index < this.fileList.size(); ++index) {
                        path = this.fileList.get(index);
                        if (path.equals(this.filePath)) {
                            if (index == this.fileList.size() - 1) {
                                this.nextFile = null;
                            } else {
                                this.nextFile = new File(this.fileList.get(index + 1));
                            }

                            if (index == 0) {
                                this.prevFile = null;
                            } else {
                                this.prevFile = new File(this.fileList.get(index - 1));
                            }
                        }
                    }
                }

                // Plain-file navigation does not use chapter URLs, so both are cleared.
                this.nextChapterUrl = null;
                this.prevChapterUrl = null;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Returns true only when an earlier click is recorded and more than intervalTime ms have
     * passed, so the first call returns false. lastClickTime is updated on every call, even a
     * rejected one. With 500 ms, taps at 1000 and 1400 fail and reset the clock; a tap at 2000
     * then passes.
     */
    public boolean checkClickInterval(long intervalTime) {
        long now = System.currentTimeMillis();
        boolean passed;
        if (lastClickTime > 0L && now - lastClickTime > intervalTime) {
            passed = true;
        } else {
            passed = false;
        }

        lastClickTime = now;
        return passed;
    }

    /**
     * Splits on '&' and returns the value of the first part whose key is bookid in any letter
     * case, keeping the value's own case: "a=1&BookId=42" gives "42". A part joined to a path, as
     * in "x?bookid=5", does not start with the key and is not found. No match gives an empty
     * result.
     */
    protected String getBookIdFromUrl(final String url) {
        if (url == null || url.equals("")) return "";

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String[] parts = url.split("&");
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i].toLowerCase().startsWith("bookid=")) {
                return parts[i].substring("bookid=".length());
            }
        }
        return "";
    }

    /**
     * Same parsing as getBookIdFromUrl, for the restype key.
     */
    protected String getResTypeFromUrl(final String url) {
        if (url == null || url.equals("")) {
            return "";
        }

        String[] parts = url.split("&");
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i].toLowerCase().startsWith("restype=")) {
                return parts[i].substring("restype=".length());
            }
        }
        return "";
    }

    /**
     * Uses the literal keys that onCreate and initFromIntent read back. The file list is added
     * only when present, and the title list only for an .epub file.
     */
    protected Bundle buildChapterBundle(String fileName, String chapterName) {
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", fileName);
        bundle.putString("chapterName", chapterName);
        if (this.fileList != null) {
            bundle.putStringArrayList("fileList", this.fileList);
        }

        if (this.isFileExtension(".epub") && this.epubTitleList != null) {
            bundle.putStringArrayList("cTitleList", this.epubTitleList);
        }

        return bundle;
    }

    /**
     * Returns false for a .txt file without a primeval URL, and always false when a primeval URL
     * is given. For any other file without one, it returns true unless the read mode is 1.
     */
    protected boolean shouldSkipLocalRead() {
        if (TextUtils.isEmpty(this.getIntent().getStringExtra("key_primeval_url")) && this.isFileExtension(".txt")) {
            return false;
        }
        return ReadSettings.getInstance().getReadMode() != 1
                && TextUtils.isEmpty(this.getIntent().getStringExtra("key_primeval_url"));
    }

    /**
     * Returns true whenever nextFile is an existing regular file. Only a text-type file starts a
     * new viewer, at jump state 0, and closes this one.
     */
    protected boolean openNextChapterFile(boolean isAutoScroll, int autoPlayBook) {
        this.isFileExtension(".txt");

        if (this.nextFile != null && this.nextFile.isFile()) {
            if (matchesFileType(this.nextFile.getAbsolutePath(), R.array.fileEndingText)) {
                this.startTextViewer(this.nextFile.getAbsolutePath(), null, isAutoScroll, 0, autoPlayBook);
                this.finish();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the is-head toast and returns false when neither neighbour is known. For a .zip book,
     * the previous entry reopens the same archive with prevChapterUrl as chapter name, and this
     * activity finishes even when the entry is not text. Otherwise a non-text previous file gives
     * false, and a text one shows a toast and starts a new viewer while this one stays open.
     */
    protected boolean openPreviousChapter(int jumpState) {
        if (this.prevFile == null && this.prevChapterUrl == null) {
            Toaster.showShortRes(R.string.textBrowser_label_isHead);
            return false;
        } else {
            String path;
            if (this.isFileExtension(".zip")) {
                if (this.prevChapterUrl == null) {
                    return false;
                }

                if (matchesFileType(this.prevChapterUrl, R.array.fileEndingText)) {
                    path = this.filePath;
                    this.startTextViewer(path, this.prevChapterUrl, false, 0, 0);
                }

                this.finish();
            } else {
                if (!matchesFileType(this.prevFile.getAbsolutePath(), R.array.fileEndingText)) {
                    return false;
                }

                path = this.getString(R.string.file_head_to_pre);
                Toaster.showShort(path);
                path = this.prevFile.getAbsolutePath();
                this.startTextViewer(path, null, false, 0, 0);
            }

            return true;
        }
    }

    // Re-reads the launch extras from the given intent and restarts loading.
    public void initFromIntent(Bundle savedInstanceState, Intent intent) {
        // Storing the intent first makes getIntent return it, so the extras and data below come
        // from the new intent.
        this.intent = intent;
        this.extras = this.getIntent().getExtras();
        if (this.extras != null) {
            this.originalPath = this.filePath = this.extras.getString("absolutePath");
            this.chapterName = this.extras.getString("chapterName");
            this.purchaseHint = this.extras.getBoolean("key_purchase_hint");
            this.filePathList = this.extras.getStringArrayList("filePathList");
            this.filePosition = this.extras.getInt("filePosition");
            this.compressFilePath = this.extras.getString("compressFileAbsolutePath");
            this.compressEntryIds = this.extras.getStringArrayList("compressEntryIdList");
            this.primevalUrl = this.extras.getString("key_primeval_url");
            this.fromSource = this.extras.getString("from");
            this.actualOffset = this.extras.getInt(KEY_ACTUAL_OFFSET);
            // Unlike onCreate, this also reads primevalUrl and siblingFiles.
            this.siblingFiles = this.extras.getStringArrayList("fileList");
        }

        // Falls back to the intent's data path when the extras carry no absolutePath.
        if ((this.extras == null || this.filePath == null) && this.getIntent().getData() != null) {
            this.originalPath = this.filePath = this.getIntent().getData().getPath();
        }

        if (!TextUtils.isEmpty(this.filePath)) {
            // 46 is the '.' character, so the extension runs from the last dot. A dot only in a
            // folder name, as in "/sd/v1.2/book", gives ".2/book". With no dot, the previous
            // extension is kept.
            int dotIndex = this.filePath.lastIndexOf(46);
            if (dotIndex >= 0) {
                this.fileExtension = this.filePath.toLowerCase().substring(dotIndex);
            }
        }

        // Relies on the handler that onCreate created. MSG_LOAD is queued without delay, so it is
        // handled before the delayed message, whose obj is Integer 0.
        this.handler.sendMessageDelayed(Message.obtain(this.handler, MSG_INIT_DELAYED, 0), 700L);
        this.handler.sendEmptyMessage(MSG_LOAD);
    }

    protected boolean hasPendingUrl() {
        return !TextUtils.isEmpty(this.pendingUrl);
    }

    protected boolean hasNextChapter() {
        return this.nextFile != null || this.nextChapterUrl != null;
    }

    protected boolean hasPreviousChapter() {
        return this.prevFile != null || this.prevChapterUrl != null;
    }

    protected boolean isFileTypeOf(int stringArrayRes) {
        return matchesFileType(this.fileExtension, stringArrayRes);
    }

    /**
     * Exact match against the stored lower-case extension, so the argument needs the dot and lower
     * case, as in ".txt".
     */
    public boolean isFileExtension(String extension) {
        return this.fileExtension.equals(extension);
    }

    protected boolean matchesFileType(String fileName, int stringArrayRes) {
        return ReaderUtils.endsWithAnySuffix(fileName, stringArrayRes);
    }

    /**
     * Case-sensitive, unlike fileExtension, which is lowered.
     */
    protected boolean endsWithExtension(String fileName, String extension) {
        return fileName.endsWith(extension);
    }

    /**
     * Empty hooks that subclasses may override.
     */
    protected void onPageLoaded() {}

    protected void onOffsetChanged(long offset) {}

    protected void clearPageText() {
        // Sets an empty string, not null.
        this.pageText = "";
    }

    protected void onSettingsChanged() {}

    protected void onFontChanged() {}

    protected void onTypefaceChanged(boolean isTypeFace) {}

    /**
     * Does nothing unless both the archive path and the entry path are set. For a .zip archive the
     * chapter name is the text after the last '/', so "dir/ch1.txt" gives "ch1.txt", and a name
     * without '/' is kept whole. Other archives use the full entry path. Only a text-type entry
     * starts a viewer, which gets the archive path as absolutePath along with the list and index
     * state. This activity is not finished.
     */
    protected void openCompressedEntry(boolean isAutoScroll, int jumpState, int autoPlayBook) {
        if (this.compressFilePath == null) {
            return;
        }

        if (this.archiveEntryPath == null) {
            return;
        }

        String entryPath;
        if (this.compressFilePath.endsWith(".zip")) {
            entryPath = this.archiveEntryPath;
            int slashIndex = this.archiveEntryPath.lastIndexOf("/");
            this.chapterName = entryPath.substring(slashIndex + 1);
        } else {
            this.chapterName = this.archiveEntryPath;
        }

        if (matchesFileType(this.archiveEntryPath, R.array.fileEndingText)) {
            Intent viewerIntent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "RARBrowser");
            bundle.putBoolean("key_auto_scroll", isAutoScroll);
            bundle.putInt("key_auto_playbook", autoPlayBook);
            bundle.putInt("key_jump_state", jumpState);
            bundle.putString("absolutePath", this.compressFilePath);
            bundle.putString("chapterName", this.chapterName);
            bundle.putStringArrayList("filePathList", this.filePathList);
            bundle.putInt("filePosition", this.filePosition);
            bundle.putString("compressFileAbsolutePath", this.compressFilePath);
            bundle.putStringArrayList("fileList", this.fileList);
            bundle.putInt("chapterIndex", this.chapterIndex);
            bundle.putStringArrayList("compressEntryIdList", this.compressEntryIds);
            viewerIntent.putExtras(bundle);
            this.startActivity(viewerIntent);
        }

    }

    /**
     * Extras come from buildChapterBundle plus the three flags. Callers decide whether to finish
     * this activity.
     */
    protected void startTextViewer(String fileName, String chapterName, boolean isAutoScroll, int jumpState, int autoPlayBook) {
        Intent viewerIntent = new Intent(this, TextViewerActivity.class);
        viewerIntent.putExtras(this.buildChapterBundle(fileName, chapterName));
        viewerIntent.putExtra("key_auto_scroll", isAutoScroll);
        viewerIntent.putExtra("key_auto_playbook", autoPlayBook);
        viewerIntent.putExtra("key_jump_state", jumpState);
        this.startActivity(viewerIntent);
    }

    /**
     * Falls back to the intent's data string, which is the full URI text rather than the path
     * onCreate takes from getData(). The file list is built on the calling thread, then message 6
     * makes the handler call parseContent(true).
     */
    protected void restoreFileState() {
        if (this.filePath == null) {
            this.filePath = this.getIntent().getDataString();
        } else {
            this.isFileTypeOf(R.array.fileEndingText);
        }

        if (this.filePath == null) {
            return;
        }

        this.loadFileList(true);
        if (this.handler != null) {
            this.handler.sendEmptyMessage(6);
            this.initialized = true;
        }
    }

    /**
     * originalPath follows filePath when it comes from the intent data string or has a text
     * extension. The sibling list is built on the NetExecutors executor, but MSG_PARSE is posted
     * right after the task is queued. parseContent may therefore run before nextFile and prevFile
     * are set.
     */
    protected void startAsyncLoad() {
        if (this.filePath == null) {
            this.filePath = this.getIntent().getDataString();
            this.originalPath = this.filePath;
        } else if (this.isFileTypeOf(R.array.fileEndingText)) {
            this.originalPath = this.filePath;
        }

        if (this.filePath == null) {
            return;
        }

        (new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ViewerActivity.this.loadFileList(true);
                return null;
            }
        }).executeOnExecutor(NetExecutors.getExecutor());
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MSG_PARSE);
            this.initialized = true;
        }
    }

    /**
     * Returns the intent stored in this.intent once set, so after initFromIntent every getIntent
     * call in this class reads the new intent.
     */
    @Override
    public Intent getIntent() {
        return this.intent != null ? this.intent : super.getIntent();
    }

    protected abstract ReadPosition getCurrentPosition();

    /**
     * Reads the path and options from saved state or launch extras, derives the extension, then
     * starts the handler-driven load. With no file path it returns before any handler exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intent = getIntent();
        // A nested "bundle" entry is preferred: it is copied into the intent extras, then removed
        // from the saved state. Without it, the whole saved state serves as the extras.
        if (savedInstanceState != null) {
            Bundle saved = savedInstanceState.getBundle("bundle");
            if (saved != null) {
                this.extras = saved;
                this.intent.putExtras(saved);
                savedInstanceState.remove("bundle");
            } else {
                this.extras = savedInstanceState;
            }
        }

        int dotIndex;
        // Extras can be null here only without saved state, so this branch takes the launch
        // extras.
        if (this.extras == null) {
            if (savedInstanceState != null) {
                Bundle saved = savedInstanceState.getBundle("bundle");
                if (saved != null) {
                    this.extras = saved;
                    this.intent.putExtras(saved);
                    savedInstanceState.remove("bundle");
                } else {
                    this.extras = savedInstanceState;
                }
            } else {
                this.extras = this.getIntent().getExtras();
            }
        }

        if (this.extras != null) {
            this.originalPath = this.filePath = this.extras.getString("absolutePath");
            this.chapterName = this.extras.getString("chapterName");
            this.purchaseHint = this.extras.getBoolean("key_purchase_hint");
            this.filePathList = this.extras.getStringArrayList("filePathList");
            this.filePosition = this.extras.getInt("filePosition");
            this.compressFilePath = this.extras.getString("compressFileAbsolutePath");
            this.compressEntryIds = this.extras.getStringArrayList("compressEntryIdList");
            this.fromSource = this.extras.getString("from");
            this.actualOffset = this.extras.getInt(KEY_ACTUAL_OFFSET);
        }

        // When no absolutePath extra exists, the path comes from the intent's data URI.
        if (this.filePath == null && this.getIntent().getData() != null) {
            this.originalPath = this.filePath = this.getIntent().getData().getPath();
        }

        // Without a path, handler and loadingFlag stay null. restoreFileState, startAsyncLoad and
        // onDestroy check handler for this.
        if (this.filePath == null) {
            return;
        }

        // 46 is the '.' character, so "/sd/Book.TXT" gives ".txt".
        dotIndex = this.filePath.lastIndexOf(46);
        if (dotIndex >= 0) {
            String lowerPath = this.filePath.toLowerCase();
            String extension = lowerPath.substring(dotIndex);
            this.fileExtension = extension;
        }

        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // parseContent calls run on that thread.
        this.handler = new ViewerHandler();
        this.handler.sendMessageDelayed(Message.obtain(this.handler, MSG_INIT_DELAYED, 0), 700L);
        this.handler.sendEmptyMessage(MSG_LOAD);
        this.loadingFlag = new AtomicBoolean(false);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, so no queued load, parse or delayed init runs after the
        // activity is gone.
        if (this.handler != null) {
            this.handler.removeMessages(MSG_INIT_DELAYED);
            this.handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract void parseContent(boolean reparse) throws Exception;

    /**
     * A missing or negative chapterIndex extra gives 0.
     */
    private int getChapterIndexExtra() {
        Intent launchIntent = this.getIntent();
        int index = launchIntent.getIntExtra("chapterIndex", -1);
        return index < 0 ? 0 : index;
    }

    protected abstract void onHandleMessage(int what, Object obj, Bundle data);

    /**
     * MSG_LOAD starts loading, MSG_PARSE parses the first time, 5 restores file state and 6
     * reparses. Every other code is forwarded with its obj and data.
     */
    private class ViewerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what) {
                case MSG_PARSE:
                    try {
                        ViewerActivity.this.parseContent(false);
                        // After a successful parse, message 7 goes to onHandleMessage when
                        // originalPath is empty or names no existing file, such as a path taken
                        // from a URI string.
                        if (TextUtils.isEmpty(ViewerActivity.this.originalPath) || !new File(ViewerActivity.this.originalPath).exists()) {
                            ViewerActivity.this.handler.sendMessage(Message.obtain(ViewerActivity.this.handler, 7));
                        }
                    } catch (Exception e) {
                        // A failed first parse shows the parse_error text formatted with the path,
                        // then closes the activity.
                        LogUtil.logException(e);
                        String msgFormat = StringUtils.formatString(ViewerActivity.this.getString(R.string.parse_error), ViewerActivity.this.originalPath);
                        Toaster.showShort(msgFormat);
                        ViewerActivity.this.finish();
                    }
                    break;
                case MSG_LOAD:
                    ViewerActivity.this.startAsyncLoad();
                    break;
                case 5:
                    ViewerActivity.this.restoreFileState();
                    break;
                case 6:
                    try {
                        ViewerActivity.this.parseContent(true);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    // Receives MSG_INIT_DELAYED, with obj Integer 0, and message 7.
                    ViewerActivity.this.onHandleMessage(what, msg.obj, msg.getData());
            }
        }
    }
}
