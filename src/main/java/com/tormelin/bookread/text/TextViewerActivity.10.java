package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderManager;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.common.StatusBarHelper;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.note.NoteApi;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.note.ParagraphCommentPopup;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDbExecutor;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.readfile.ScoreParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.AutoPlayController;
import com.tormelin.bookread.text.textpanel.ReadSourceToast;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.download.ChapterDownloader;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.ReadPopupWindow;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity 
    implements PageIndexListener, PageBackground.BackgroundListener,
    ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, 
    AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable,
    TextPanelListener
{
    private static final int DEFAULT_MODE = 0;
    public static final int MODE_SCROLL = 2;
    public static final int MODE_HORIZONTAL = 1;
    private static final int FLAG_ONE = 1;
    public static final int VALUE_ON = 1;
    public static final int MSG_DELAYED_TASK = 4;
    public static Bundle pendingBundle3;
    public static final int REQUEST_CODE_CHAPTER_BUY = 178;
    private static final int REQUEST_BUY = 456;
    private static final int DIALOG_ID_CLOSE = 460;
    public static final int MSG_LOAD_CHAPTER = 100006;
    public static final int MSG_UPDATE_PROGRESS = 100011;
    public static final int REQUEST_CODE_PAY = 1237;
    public static final int REQUEST_CODE_AUDIO = 12377;
    private static final int REQUEST_CODE_UNLOCK = 458;
    public static final int MSG_SEEK_REFRESH = 3327;
    public static final int MAX_COUNT = 10;
    public static final short SHORT_MAX = 15;
    private static final boolean DEBUG_ENABLED = AppContext.DEBUG;
    private static final int NO_VALUE = -1;

    private ParagraphCommentPopup commentPopup;
    ReadPopupWindow readPopup;
    private TextViewerHelper viewerHelper;
    private StatePanelView marker;
    private StateBannerView stateBanner;
    private boolean audioEnabled;
    TextViewerPanel viewerPanel;
    private PageWarehouse2.PageStamp loadingCallback;
    private int audioOffset;
    BookChapterInfo currentChapter;
    private BookmarkManager bookmarkManager;
    private BookReadCommon bookStatusManager;
    PageWarehouse2 chapterWarehouse;
    private ReadTimerHelper autoPlayController;
    ChapterChangeListener pageLoader;
    private Runnable pendingRunnable;
    PayActionData chapterReader;
    protected int currentPageMode;
    private ReadingTimeAccumulator readingTimer;
    public boolean scrolling;
    public TextDraw textDraw = null;
    private RelativeLayout contentLayout = null;
    private int tmpIndex = 0;
    private long tmpLocation = 0L;
    private volatile boolean autoScrolling = false;
    private View jumpHeadView = null;
    private View endHintBar = null;
    private boolean canTurnPage = true;
    private Bundle pendingBundle = null;
    private Bundle pendingBundle2 = null;
    private boolean isListenScreen = false;
    private ListenModeController bookPlayer = null;
    public int jumpState = 0;
    private AutoPlayController textPanelHelper = null;
    private boolean isDoubleTapPending = false;
    private String audioUrl = null;
    private String audioFilePath = null;
    ReadSettings readSettings;
    private boolean isAutoScroll;
    private Runnable exitCallback;
    private boolean autoPaging;
    private boolean isChapterFinished;
    private String cachedTitle;
    private View.OnClickListener menuClickListener;
    private SeekBar.OnSeekBarChangeListener progressListener;
    private Handler uiHandler;
    private TextWatcher jumpTextWatcher;
    private View.OnClickListener finishClickListener;
    private View.OnClickListener jumpClickListener;
    private Handler bannerHandler;
    private Handler historyHandler;
    private Handler timerHandler;
    private Handler buyHandler;
    private Handler adHandler;
    private Handler adjustScrollHandler;
    private View.OnTouchListener touchListener;
    private Handler commandHandler;
    private View.OnClickListener toolbarClickListener;
    private boolean isAutoScroll2;
    private View.OnClickListener backClickListener2;
    private View.OnClickListener chapterClickListener;
    private View.OnClickListener menuToggleClickListener;

    /**
     * Each manager is released once and then set to null, so a later call skips it. Pending
     * bundles are cleared, including the static one.
     */
    private void releaseViews() {
        if (textDraw != null) {
            try {
                if (contentLayout != null) {
                    contentLayout.setBackgroundDrawable(null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        cancelReadNotification();
        if (autoPlayController != null) {
            autoPlayController.release();
            autoPlayController = null;
        }
        if (bookStatusManager != null) {
            bookStatusManager.release();
            bookStatusManager = null;
        }
        if (bookmarkManager != null) {
            bookmarkManager.release();
            bookmarkManager = null;
        }
        pendingBundle3 = null;
        pendingBundle = null;
        pendingBundle2 = null;
        textPanelHelper = null;

        if (handler != null) {
            // Removes any pending message 4 (MSG_DELAYED_TASK), so it cannot run after release.
            handler.removeMessages(4);
        }
    }

    /**
     * Polls every 1000 ms until the chapter has an id, and stops once the activity is finishing or
     * destroyed. The argument must not be null; an id that is already present means no retry is
     * scheduled.
     */
    private void retryLoadChapter(final BookChapterInfo bookChapterInfo) {
        if (isFinishing()) {
            return;
        }

        if (isDestroyed()) {
            return;
        }

        final String chapterId = bookChapterInfo.getChapterId();
        if (StringUtils.isEmpty(chapterId)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryLoadChapter(bookChapterInfo);
                }
            }, 1000);
        }
    }

    private void prepareAudioFile() {
        if (!hasAudio()) {
            audioFilePath = null;
            audioUrl = null;
            audioOffset = 0;
        } else {
            // The audio path is the text path with ".txt" replaced by ".mp3", so "/b/c1.txt"
            // becomes "/b/c1.mp3".
            audioFilePath = filePath.replace(".txt", ".mp3");
            // 删除过小的音频文件
            File file = new File(audioFilePath);
            if (file.exists()) {
                // Files below 200 * 1024 = 204800 bytes are deleted; larger ones are kept as they
                // are.
                if (file.length() < 200 * 1024) {
                    file.delete();
                }
            }
        }
    }

    private void readSourceFromIntent(Intent intent) {
        if (intent == null) return;
        int source = intent.getIntExtra("source", 0);
        // Only a positive "source" extra shows a toast; a missing intent or extra shows nothing.
        if (source > 0) {
            ReadSourceToast.show(this, source);
        }
    }

    private String getOptionalTitle() {
        return !TextUtils.isEmpty(compressFilePath) ? compressFilePath : null;
    }

    private void applyReadSettings() {
        applyThemeColors();
        setSysBrightnessEnabled(ReadSettings.getInstance().isSystemBrightness());
        applyReadOptions();
        updateThemeState();
    }

    private void onPageTurningModeChanged(int pagingMode) {
        if (stateBanner != null) {
            // The banner is shown only in page turn mode 0.
            stateBanner.setVisibility(pagingMode == 0 ? View.VISIBLE : View.GONE);
        }
        if (textDraw != null) {
            textDraw.onPageTurnModeChanged();
        }
        refreshActivityInfo();
        if (ReadSettings.getInstance().isCustomBackground()) {
            PageBackground.getInstance().reload();
        }
        // Pages are rebuilt last so that they pick up the banner, background and activity changes
        // made above. chapterWarehouse must not be null.
        chapterWarehouse.refreshPages();
    }

    private void setSysBrightnessEnabled(boolean enable) {
        if (bookStatusManager != null) {
			bookStatusManager.setUseSysBrightness(enable);
		}
    }

    public int[] getAvailableSize() {
        // Returns null until the text view exists.
        if(textDraw!=null) return textDraw.getAvailableWH();
        return null;
    }

    public void setVerticalSpace(int space) {
        ReadSettings.getInstance().setVerticalSpace(space);
        // Pages are rebuilt after the setting is stored; chapterWarehouse must not be null.
        chapterWarehouse.refreshPages();
    }

    protected boolean initChapterAndPosition() throws Exception {
        long initialLocation = 0L;
        
        // The start position has a fixed precedence: pendingBundle2, only when it matches the
        // saved state, is used once and then cleared; otherwise pendingBundle, which is kept;
        // otherwise the history record.
        if (pendingBundle2 != null && 
            isSameSavedState(pendingBundle2)) {
            if (pendingBundle2.getBoolean("mNoJumpAdjust", false)) {
				jumpState = 0;
			}
            initialLocation = pendingBundle2.getLong("offset");
            pendingBundle2.getInt("index");
            actualOffset = pendingBundle2.getInt("actualoffset", actualOffset);
            pendingBundle2 = null;
        } else {
            if (pendingBundle != null) {
                initialLocation = pendingBundle.getLong("offset");
                pendingBundle.getInt("index");
                actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
            } else {
                initialLocation = historyBundle.getLong("location");
                historyBundle.getInt("sectOffset");
                actualOffset = historyBundle.getInt("sectOffset");
            }
        }
        
        // jumpState overrides the saved position. -4 and -2 start at 0, and -1 starts at 0 only
        // while a double tap is pending, else at -100. Any other value leaves the saved position
        // as it is.
        if (jumpState == -4) {
            actualOffset = 0;
            initialLocation = 0;
        } else if (jumpState == -1) {
			initialLocation = isDoubleTapPending ? 0 : -100L;
			actualOffset = 0;
        } else if (jumpState == -2) {
            actualOffset = 0;
			initialLocation = 0;
		}
        
        positionReady = true;

        // jumpState is reset here, so an override applies to exactly one chapter initialisation.
        jumpState = 0;
        
        textDraw.resetReadState();
        if (DEBUG_ENABLED) {
            LogUtil2.d("on chapter init complete:" + currentChapter);
        }
        boolean includeFirstLine = true;

        // A pending page stamp replaces the offset and the first-line flag, and is consumed so it
        // applies only once.
        if (loadingCallback != null) {
            actualOffset = (int) loadingCallback.timestamp;
            includeFirstLine = loadingCallback.enabled;
            loadingCallback = null;
        }

        // A non-zero actualOffset always wins over initialLocation. With actualOffset 0 and a
        // saved location of 350, the jump goes to 350; with actualOffset 12, it goes to 12 and the
        // location is ignored.
        jumpToChapter(currentChapter, includeFirstLine, actualOffset == 0 ? initialLocation : actualOffset);

        // The handlers are attached after the jump, so drawing done by the jump itself is not
        // reported to them.
        textDraw.setHistoryHandler(historyHandler);
        textDraw.setDrawFinishHandler(bannerHandler);
        textDraw.setToolControlHandler(commandHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);

        View nextChapter = findViewById(R.id.jumpi_head);
        nextChapter.setOnClickListener(jumpClickListener);
        View prevChapter = findViewById(R.id.jumpi_end);
        prevChapter.setOnClickListener(jumpClickListener);

        View firstBar = findViewById(R.id.jumpother_head);
        firstBar.setOnClickListener(finishClickListener);
        View secondBar = findViewById(R.id.jumpother_end);
        secondBar.setOnClickListener(finishClickListener);
        jumpHeadView = findViewById(R.id.hintbar_head);
        endHintBar = findViewById(R.id.hintbar_end);
        if (textDraw != null) {
			textDraw.setWaiting(false);
		}
        canTurnPage = false;
        refreshStatePanel();
        refreshStateBanner();
        showReturnMessage();
        pageLoader.reset();
        return true;
    }

    public void applyPageAnimation(int enterAnim, int exitAnim) {
        // In page turn mode 0, in_from_right maps to a bottom-to-top transition and anything else
        // to top-to-bottom. Other modes stop audio playback and switch animation off.
        if (readSettings.getPageTurnMode() == 0) {
            if (enterAnim == R.anim.in_from_right) {
                overridePendingTransition(R.anim.in_from_bottom,
                        R.anim.out_to_top);
            } else {
                overridePendingTransition(R.anim.in_from_top,
                        R.anim.out_to_bottom);
            }
        } else {
        	if(bookPlayer != null) {
    			bookPlayer.stopPlay(true, false);
    			bookPlayer.hidePanel();
        	}
            overridePendingTransition(0, 0);
        }
    }

    public void redrawText() {
        textDraw.refreshPage();
        textDraw.invalidate();
    }

    public void toggleScreenOrientation() {
        // Repeated taps within 1000 ms under this click key are dropped.
        if (!ReaderUtils.isClickAllowed(65809, 1000)) {
			return;
		}

        // Auto play and scrolling are stopped before the orientation changes, so neither keeps
        // running over the reloaded chapter.
        if (autoScrolling || scrolling) {
            stopAutoPlay(false);
            stopRolling();
        }

        if (bookPlayer != null && bookPlayer.getState() == 2) {
			return;
		}

        loadCurrentChapter();

        // Only a non-zero orientation setting is handled here. If the device is not in portrait,
        // this returns without resuming; otherwise the setting is reset to 0 and reading resumes
        // below.
        if (readSettings.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                isListenScreen = true;
                currentPageMode = 0;
                applyOrientation();
                return;
            } else {
                readSettings.setScreenOrientation(0);
                currentPageMode = 0;
                applyOrientation();
            }
        }

        resumeAfterAudioCheck(true);
    }
    
    protected void postDelayedOnDecor(Runnable runnable, int timeMills) {
        // The runnable is silently dropped when there is no window or decor view.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().postDelayed(runnable, timeMills);
        }
    }

    public void setReadingTimerVisible(boolean isForegroundOrVisible) {
        if (readingTimer != null) {
			readingTimer.setVisible(isForegroundOrVisible);
		}
    }

    void clearChapterCache() {
        if (chapterWarehouse != null) {
			chapterWarehouse.clearCache();
		}
    }

    public BookChapterInfo getCurrentChapter() {
        if(chapterWarehouse == null) {
			return null;
		}

        return chapterWarehouse.getCurrentChapter();
    }

    /**
     * Does nothing unless a book id is set, the chapter is found and that paragraph has comment
     * data. An existing popup is reused and refilled instead of being recreated.
     */
    public void showParaCommentPopup(final String chapterId_, final int paraIndex,
                                     Rect pos, String comment) {
        if (TextUtils.isEmpty(pendingUrl)) {
			return;
		}

        if (TextUtils.isEmpty(pendingUrl)) {
			return;
		}

        BookChapterInfo bookChapterInfo = chapterWarehouse.findChapter(chapterId_);

        if (bookChapterInfo == null) {
			return;
		}

        Response_31002.Response_31002_Item item = bookChapterInfo.getParaCommentData(paraIndex);

        if (item == null) {
			return;
		}

        // Auto play is stopped before the highlight, so the page does not move under the popup.
        stopAutoPlay(false);

        textDraw.highlightArea(pos);

        int[] bookOffset = new int[2];
        textDraw.getLocationOnScreen(bookOffset);

        int[] bookSize = new int[2];
        bookSize[0] = textDraw.getWidth();
        bookSize[1] = textDraw.getHeight();

        if (commentPopup != null) {
            commentPopup.setBookSize(bookSize);
            commentPopup.setData(item, chapterId_, item.pIndex, comment);
            commentPopup.refresh();
        } else {
            commentPopup = new ParagraphCommentPopup(this,
                    item, pendingUrl, chapterId_, item.pIndex, comment, bookSize);
        }

        // The anchor is the centre of the highlighted rect. Only y is shifted by the view's screen
        // top. With left 100, right 300, top 50, bottom 110 and a screen top of 80, x = 200, y =
        // 160, and the third argument is 60 * 2 / 3 = 40.
        final int x = pos.left + (pos.right - pos.left) / 2;
        final int y = pos.top + (pos.bottom - pos.top) / 2 + bookOffset[1];

        commentPopup.show(x, y, pos.height() * 2 / 3);
    }

    public void applyFullscreen() {
        if (readSettings.isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The window attributes are written only when the fullscreen flag actually changes.
            boolean isFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (!isFullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            boolean isFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (isFullscreen) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Outside fullscreen, the content is padded by the status bar height so that it starts
            // below the bar.
            findViewById(R.id.textbrowseview).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    void releaseChapterPages() {
        if (chapterWarehouse != null) {
			chapterWarehouse.releasePages();
		}
    }

    public void setFontSize(int newSize) {
        ReadSettings.getInstance().setFontSize(newSize, true);
        chapterWarehouse.refreshPages();
    }

    protected void saveReadingProgress() {
		BookChapterInfo chapter = getCurrentChapter();
        if (chapter == null) {
			return;
		}
		
		refreshChapterInfoFromViewModel();

        BookRecord brd = new BookRecord();
        brd.bookId = pendingUrl;
        brd.filePath = chapter.filePath;
        brd.chapterName = chapter.chapterName;
        brd.bookName = chapter.bookName;
        if (textDraw != null) {
			brd.offset = textDraw.getActualOffset();
		}
        brd.chapterIndex = chapterIndex;
        brd.readType = readType;
        brd.readTime = readTime;
        // Empty names fall back to the book name and the file name, so the history record always
        // carries some name.
        if (TextUtils.isEmpty(brd.bookName)) {
			brd.bookName = bookName;
		}
        if (TextUtils.isEmpty(brd.chapterName)) {
			brd.chapterName = getBookFileName();
		}
        brd.readExtra = readExtra;
        try {
            TextPage page = textDraw == null ? null : textDraw.getCurrentPage();
            // chapterEnd is true when the page bottom lies above the content bottom or the last
            // paragraph is a score paragraph. Any error while checking is swallowed and the record
            // is still saved.
            if (page != null && page.getParagraphs() != null && page.getParagraphs().size() > 0) {
                float mBottom = page.getBottom();
                float paragraphBottomMostY = page.getContentBottom();
                TextParagraph tParagraph = page.getParagraphs()
                        .get(page.getParagraphs().size() - 1);
                brd.chapterEnd = mBottom < paragraphBottomMostY || tParagraph instanceof ScoreParagraph;
            }
        } catch (Throwable ignored) {}
        DbExecutor.getInstance().saveHistory(brd);
    }

    public String getCurrentChapterName() {
        BookChapterInfo bookChapterInfo = chapterWarehouse == null ? null
                : chapterWarehouse.getCurrentChapter();

        // Returns "" rather than null when there is no current chapter.
        return bookChapterInfo == null ? "" : bookChapterInfo.chapterName;
    }

    /**
     * chapterIndex is stored as a string. Any exception is logged and the note is not saved.
     */
    protected void saveNote(String note, long beginIdx, long endIdx, BookChapterInfo currentReadPosition) {

        try {
            final NoteEntry noteEntry = new NoteEntry();
            noteEntry.bookId = currentReadPosition.bookId;
            noteEntry.chapterId = currentReadPosition.getChapterId();
            noteEntry.chapterIndex = String.valueOf(currentReadPosition.chapterIndex);
            noteEntry.noteBeginLocation = beginIdx;
            noteEntry.noteEndLocation = endIdx;
            noteEntry.noteContent = note;
            noteEntry.color = ReaderManager.noteColor;
            NoteDbExecutor.getInstance().addNote(noteEntry, null);

        } catch (Exception e) {
            LogUtil2.d(e);
        }
    }

    public void showScrollToast(boolean startScroll) {
		int mode = readSettings.getScrollMode();
        // Page turn mode 1 forces mode 2. Every mode from 0 to 3 posts the same start or end
        // message, and values outside 0 to 3 post nothing.
        if (readSettings.getPageTurnMode() == 1) {
			mode = 2;
		}

        switch (mode) {
            case 0:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 1:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 2:
            case 3:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
        }
    }

    @Override
    protected ReadPosition getCurrentPosition() {
        // Returns null until both the text view and the state panel exist.
        if(textDraw == null || marker == null) {
			return null;
		}

        // Mode 0 reads the vertical getters and mode 1 the horizontal ones. Any other mode uses
        // the cached tmpLocation and tmpIndex.
        int direction = readSettings.getPageTurnMode();
        switch (direction)
        {
            case 0:
                return new ReadPosition(textDraw.getHeadString(), textDraw.getReadLocation(), marker.getPercent(),
                        textDraw.getIndex(), textDraw.getReadChapterInfoUD());
            case 1:
                return new ReadPosition(textDraw.getHeadString_h(), textDraw.getShowLocation_h(), marker.getPercent(),
                        textDraw.getIndex_h(), textDraw.getReadChapterInfoLR());
            default:
                return new ReadPosition(textDraw.getHeadString(), tmpLocation, marker.getPercent(),
                        tmpIndex, textDraw.getReadChapterInfoLR());
        }
    }

    public TextPage getCurrentPage() {
        if(textDraw == null) {
			return null;
		}
        return textDraw.getPage(true);
    }

    @Override
    protected void onViewerMessage(int what, Object obj, Bundle data) {
        // Message 7 downloads the chapter. A failure or an empty path closes the viewer; a path is
        // stored and message 1 is sent. 100001 redraws and 100002 initialises the chapter.
        if (what != 7) {
            switch (what) {
                case 100001:
                    redrawText();
                    break;
                case 100002:
                    try {
                        initChapterAndPosition();
                    } catch (Exception e) {
                        LogUtil2.d(e);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showWait();
            ChapterDownloader.download(pendingUrl, chapterIndex, new ChapterDownloadTask.Callback() {
                @Override
                public void onFailed() {
                    hideWait();
                    finish();
                }

                @Override
                public void onDownloaded(String path) {
                    hideWait();
                    if (TextUtils.isEmpty(path)) {
                        finish();
                    } else {
                        chapterFilePath = path;
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void onChapterDownloaded(String path, String chapterName, int chapterIndex) {
                    hideWait();
                    if (TextUtils.isEmpty(path)) {
                        finish();
                    } else {
                        chapterFilePath = path;
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            });
        }
    }

    public void refreshViewerPanel() {
        if (viewerPanel != null) {
            viewerPanel.refresh();
        }
    }

    @Override
    protected void loadChapterFile(final boolean isPreLoad) {
        if (!TextUtils.isEmpty(chapterFilePath)) {
            final String path = chapterFilePath;
            ChapterLoadTracker.Timer.start();
            // The path is copied before the task starts, so a later change to chapterFilePath does
            // not affect this load. An empty path means no task is started.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    currentChapter = new BookChapterInfo(path, pendingUrl, getBookName(),
                            bookType, chapterIndex, sourceType, getOptionalTitle());
                    String chapterId = null;
                    try {
                        // The catalog id is tried first and the intent's "chapterId" extra second.
                        // Any failure in the catalog lookup just falls through to the extra.
                        ChapterCatalog.Data value = (ChapterCatalog.Data) getReadChapterViewModel().getCatalog().getValue();
                        if (value != null) {
                            chapterId = value.getItem(chapterIndex).chapter.id;
                        }
                    } catch (Exception ignored) {}
                    if (StringUtils.isEmpty(chapterId)) {
                        chapterId = getIntent().getStringExtra("chapterId");
                    }
                    if (!StringUtils.isEmpty(chapterId)) {
                        currentChapter.setChapterId(chapterId);
                    }
                    // Initialisation is posted as message 100002 so that it runs on the handler,
                    // not on the IO thread.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(100002, 0L);
                    }
                    return Boolean.TRUE;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // doInBackground always returns TRUE, so onChapterInfoLoaded always runs after
                    // the task.
                    if (!result) {
                        return;
                    }
                    onChapterInfoLoaded();
                }
            }.executeOnExecutor(NetExecutors.getIoExecutor(), new Void[0]);
        }
    }

    public void updateViewerPanel() {
        if (viewerPanel != null) {
            viewerPanel.update();
        }
    }

    public void setDayMode(boolean toDayMode) {
        if (toDayMode) {
			showBottomMenu2();
		} else {
			hideBottomMenu();
		}
    }

    public void checkChapterReload() {
        BookChapterInfo chapter = getCurrentChapter();
        // A missing chapter is treated the same as a preview chapter.
        reloadChapter(chapter == null || chapter.hasPreview());
    }

	/**
	 * 加载章节评论
	 * 
	 * @param chapter
	 */
	public void loadChapterComments(final BookChapterInfo chapter) {
		// Comments are fetched only for a non-preview chapter with both a book id and a chapter
		// id.
		if (StringUtils.isEmpty(chapter.bookId)) {
			return;
		}

		// 必须是非预览章节
		if (chapter.hasPreview()) {
			return;
		}

		if (StringUtils.isEmpty(chapter.getChapterId())) {
			return;
		}

		NoteApi.fetchChapterNotes(chapter.bookId, chapter.getChapterId(), new NoteApi.SuccessCallback() {
			@Override
			public void onSuccess() {
				// On success the comment data is reread for this chapter, and the page is redrawn
				// if the text view still exists.
				chapter.updateCommentData(ParaCommentHelper.getComments(chapter.bookId, chapter.getChapterId()));
				if (textDraw != null) {
					textDraw.refreshParaComments();
				}
			}
		});
	}
}
