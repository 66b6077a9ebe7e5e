package com.tormelin.bookread.text;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.chapter.ChapterDownloader;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.net.RequestUrlBuilder;

/**
 * Keeps a book's chapters on disk: where a chapter's text, the preview lines of a locked chapter
 * (not enough coins) and the cached buy and action responses live, and which are stale. It also
 * loads a paid or locked chapter: it finds the chapter in the book's chapter list (1007, paged);
 * a bought one ChapterDownloader downloads, one not bought yet shows its first lines and pay panel
 * (20018), from which the reader buys it. Every callback gets a file path, or "" when
 * nothing could be had.
 */
public class ChapterCache {
    /** The locked preview is "<book>/.lock/<chapter>.txt": its file name is the chapter's, as the reader's title reads it. */
    private static final String LOCKED = "/.lock/";
    private static final String BUY = ".buy";
    private static final String ACTION = ".act";

    /** Cached responses older than this are stale (set after a purchase, login or recharge). */
    private static long refreshTime;
    private static long money = -1, giftMoney = -1;
    /** Chapters found on this run: bookId -> (chapterId -> file path). */
    private static final Map<String, Map<String, String>> loaded = new HashMap<>();
    /** Raised by cancelDownloads; a load started before it reports nothing. */
    private static int generation;

    /** One of these is implemented by each caller; the others pass the path on. */
    public interface ChapterFileCallback {
        default void onFilePath(String path) { onChapterFile(path); }
        default void onChapterFile(String path) { onResult(path); }
        default void onResult(String path) { }
    }

    public interface ChapterCallback {
        void onResult(String path);
    }

    public interface OnChapterLoadListener {
        void onLoaded(String filePath);
    }

    private static String base(String bookName, String chapterName) {
        return StorageUtils.getFullPath("/download/" + StringUtils2.removeIllegalChars(bookName) + "/"
                + StringUtils2.removeIllegalChars(chapterName));
    }

    private static String locked(String base) {
        return base.substring(0, base.lastIndexOf('/')) + LOCKED + base.substring(base.lastIndexOf('/') + 1) + ".txt";
    }

    /** The chapter file's path without its ending (".txt", ".zip" or the locked preview's). */
    private static String strip(String filePath) {
        if (isLockedFile(filePath)) {
            filePath = filePath.replace(LOCKED, "/");
        }
        int dot = filePath.lastIndexOf('.');
        return dot > filePath.lastIndexOf('/') ? filePath.substring(0, dot) : filePath;
    }

    /** Where the buy response of a chapter is cached. */
    public static String getChapterPath(String bookName, String chapterName) {
        return base(bookName, chapterName) + BUY;
    }

    public static String getCachePath(String bookName, String chapterName) {
        return getChapterPath(bookName, chapterName);
    }

    public static String getChapterFilePath(String bookName, String chapterName) {
        return getChapterPath(bookName, chapterName);
    }

    public static String getBuyResponsePath(String filePath) {
        return strip(filePath) + BUY;
    }

    /** Where the action (20018) response of the chapter in filePath is cached. */
    public static String getActionResponsePath(String filePath) {
        return strip(filePath) + ACTION;
    }

    public static String getCachePath(String filePath) {
        return getActionResponsePath(filePath);
    }

    /**
     * Saves the lines a reader may see of a chapter he cannot pay for, and returns that file's
     * path ("" if nothing could be written). The reader shows it as a locked chapter.
     */
    public static String saveFewLines(String bookName, String chapterName, String fewLines) {
        File file = new File(locked(base(bookName, chapterName)));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((fewLines == null ? "" : fewLines).getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    public static String buildNotEnoughMessage(String bookName, String chapterName, String fewLines) {
        return saveFewLines(bookName, chapterName, fewLines);
    }

    public static String buildInsufficientMessage(String bookName, String chapterName, String fewLines) {
        return saveFewLines(bookName, chapterName, fewLines);
    }

    public static boolean isLockedFile(String path) {
        return path != null && path.contains(LOCKED);
    }

    public static boolean isEmpty(String path) {
        File file = new File(path);
        return !file.isFile() || file.length() == 0;
    }

    /** Drops a chapter's preview and cached responses, once the chapter itself is there. */
    public static void removeCachedChapter(String bookName, String chapterName) {
        String base = base(bookName, chapterName);
        new File(locked(base)).delete();
        new File(base + BUY).delete();
        new File(base + ACTION).delete();
    }

    /** Drops the preview and cached responses beside a chapter file (the preview shown until it was bought). */
    public static void removePreview(String filePath) {
        String base = strip(filePath);
        new File(locked(base)).delete();
        new File(base + BUY).delete();
        new File(base + ACTION).delete();
    }

    public static long getRefreshTime() {
        return refreshTime;
    }

    public static void refreshCache() {
        refreshTime = System.currentTimeMillis();
    }

    public static long getLanguageChangeTime() {
        return Preferences.initialized ? Preferences.get().getLong("LAST_LANGUAGE_CHANGE_TIME", 0L) : 0L;
    }

    /** A new balance makes every "not enough coins" preview stale. */
    public static void updateMoney(long newMoney, long newGiftMoney) {
        if (newMoney != money || newGiftMoney != giftMoney) {
            refreshCache();
        }
        money = newMoney;
        giftMoney = newGiftMoney;
    }

    public static void clearMoney() {
        money = giftMoney = -1;
        refreshCache();
    }

    public static synchronized void clear(String bookId) {
        loaded.remove(bookId);
    }

    public static synchronized void clear() {
        loaded.clear();
        refreshCache();
    }

    public static void clearAll() {
        clear();
        clearMoney();
    }

    public static void clearCache() {
        clearAll();
    }

    public static void reset() {
        cancelDownloads();
        clear();
    }

    public static synchronized void cancelDownloads() {
        generation++;
    }

    public static void loadChapterFile(String bookId, String chapterId, String bookName, String chapterName,
                                       ChapterFileCallback callback) {
        load(bookId, chapterId, bookName, chapterName, callback::onFilePath);
    }

    public static void loadChapterFile(String bookId, String chapterId, String bookName, String chapterName,
                                       ChapterCallback callback) {
        load(bookId, chapterId, bookName, chapterName, callback);
    }

    public static void requestChapterFile(String bookId, String chapterId, String bookName, String chapterName,
                                          ChapterFileCallback callback) {
        load(bookId, chapterId, bookName, chapterName, callback::onFilePath);
    }

    public static void loadLockedChapter(String bookId, String chapterId, String bookName, String chapterName,
                                         ChapterFileCallback callback) {
        load(bookId, chapterId, bookName, chapterName, callback::onFilePath);
    }

    public static void loadChapter(String bookId, String chapterId, LiveData<BookBasicInfo> bookInfo,
                                   String chapterName, OnChapterLoadListener listener) {
        BookBasicInfo info = bookInfo == null ? null : bookInfo.getValue();
        load(bookId, chapterId, info == null ? bookId : info.bookName, chapterName, listener::onLoaded);
    }

    private static synchronized String known(String bookId, String chapterId) {
        Map<String, String> chapters = loaded.get(bookId);
        String path = chapters == null ? null : chapters.get(chapterId);
        return path != null && !isEmpty(path) ? path : null;
    }

    private static synchronized void remember(String bookId, String chapterId, String path) {
        Map<String, String> chapters = loaded.get(bookId);
        if (chapters == null) {
            loaded.put(bookId, chapters = new HashMap<>());
        }
        chapters.put(chapterId, path);
    }

    private static void load(String bookId, String chapterId, String bookName, String chapterName,
                             ChapterCallback callback) {
        String path = known(bookId, chapterId);
        if (path != null) {
            callback.onResult(path);
            return;
        }
        int started;
        synchronized (ChapterCache.class) {
            started = generation;
        }
        findInPage(bookId, chapterId, bookName, chapterName, 0, started, callback);
    }

    private static boolean cancelled(int started) {
        synchronized (ChapterCache.class) {
            return started != generation;
        }
    }

    /** Looks for the chapter in the list page holding index, then in the next pages. */
    private static void findInPage(final String bookId, final String chapterId, final String bookName,
                                   final String chapterName, final int index, final int started,
                                   final ChapterCallback callback) {
        ChapterDownloader.fetchChapterPage(bookId, index, new ChapterDownloader.ChapterPageCallback() {
            @Override
            public void onSuccess(ContentResponse info, int pageIndex, int pageSize) {
                if (cancelled(started)) {
                    return;
                }
                int first = pageIndex / pageSize * pageSize;
                if (info.pandanotes != null) {
                    for (int i = 0; i < info.pandanotes.size(); i++) {
                        ContentResponse.PandaChapterInfoForBinary chapter = info.pandanotes.get(i);
                        if (chapterId.equals(chapter.id)) {
                            download(bookId, chapter, info, bookName, first + i, started, callback);
                            return;
                        }
                    }
                }
                boolean more = info.pageinfo != null && first / pageSize + 1 < info.pageinfo.pageNum;
                if (more) {
                    findInPage(bookId, chapterId, bookName, chapterName, first + pageSize, started, callback);
                } else {
                    callback.onResult("");
                }
            }

            @Override
            public void onError(String error) {
                if (!cancelled(started)) {
                    callback.onResult("");
                }
            }
        });
    }

    /** A free or bought chapter is downloaded; one not bought yet gets its preview and pay panel: nothing is bought here. */
    private static void download(final String bookId, final ContentResponse.PandaChapterInfoForBinary chapter,
                                 ContentResponse info, String bookName, int index, final int started,
                                 final ChapterCallback callback) {
        ChapterDownloader.fetchBoughtChapters(bookId, bought -> {
            if (cancelled(started)) {
                return;
            }
            if (chapter.isFree() || bought.contains(chapter.id)) {
                removeCachedChapter(bookName, chapter.name);
                downloadBought(bookId, chapter, info, bookName, index, started, callback);
            } else {
                preview(bookId, chapter, bookName, started, callback);
            }
        });
    }

    /**
     * The chapter's pay panel (20018) is kept beside its preview lines, where BookChapterInfo reads
     * it, and the preview's path is handed on ("" when the server gave none).
     */
    private static void preview(final String bookId, final ContentResponse.PandaChapterInfoForBinary chapter,
                                final String bookName, final int started, final ChapterCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", chapter.id);
        HttpHelper.Companion.getInstance().newBuilder().setResponseType(Action_20018_Response.class)
                .setUrl(builder.buildUrlForTag(20018)).setRequestCode(20018).setAsync(true)
                .setCallback(new HttpCallback<BaseData<Action_20018_Response>>() {
                    @Override
                    public void onPulled(BaseData<Action_20018_Response> data) {
                        if (cancelled(started)) {
                            return;
                        }
                        Action_20018_Response pay = data == null || data.StatusCode != 10000 ? null : data.get();
                        if (pay == null) {
                            callback.onResult("");
                            return;
                        }
                        String base = base(bookName, chapter.name);
                        new File(base + BUY).delete();
                        String path = saveFewLines(bookName, chapter.name, pay.forAmountNotEnough == null ? "" : pay.forAmountNotEnough.fewLines);
                        try (FileOutputStream out = new FileOutputStream(base + ACTION)) {
                            out.write(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            path = "";
                        }
                        callback.onResult(path);
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        if (!cancelled(started)) {
                            callback.onResult("");
                        }
                    }
                }).execute();
    }

    private static void downloadBought(final String bookId, final ContentResponse.PandaChapterInfoForBinary chapter,
                                       ContentResponse info, String bookName, int index, final int started,
                                       final ChapterCallback callback) {
        ChapterDownloader.buyAndDownloadChapter(bookId, bookName, chapter, info,
                ChapterDownloader.buildChapterPath(bookId, chapter), index,
                (filePath, name, chapterIndex) -> {
                    if (cancelled(started)) {
                        return;
                    }
                    if (filePath != null && !filePath.isEmpty() && !isLockedFile(filePath)) {
                        remember(bookId, chapter.id, filePath);
                    }
                    callback.onResult(filePath == null ? "" : filePath);
                });
    }
}
