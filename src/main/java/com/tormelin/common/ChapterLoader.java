package com.tormelin.common;

import android.text.TextUtils;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import files.FileHelper;
import app.net.call.DurationListener;
import prefs.AppPreferences;
import app.net.RequestUrlBuilder;

/**
 * Loads a book's content through a local cache per book page and a server request, and keeps the
 * per-book "buy_no_hint" list in preferences.
 */
public class ChapterLoader {

    public interface ChapterLoadListener {
        public void onChapterLoaded(String bookId, ContentResponse response);
    }

    /**
     * Shared by every call to loadChapter regardless of bookId. Each load delivers its result only
     * to the listener it was called with and then removes that listener from the list; a missing
     * response, a failed one or one without a chapter list removes it with no callback.
     */
    private static ArrayList<ChapterLoadListener> pendingListeners = new ArrayList<>();

    private static void deliver(final String bookId, final ChapterLoadListener listener, final ContentResponse response) {
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pendingListeners.remove(listener);
                if (response != null && response.resultState == 10000 && response.pandanotes != null) {
                    listener.onChapterLoaded(bookId, response);
                }
            }
        });
    }

    /** Books whose chapter list request is running, one entry per running request. */
    private static final List<String> loadingBooks = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 本地查找缓存文件
     * @return 缓存文件不存在，或者已过期，则返回null
     */
    public static String findCachedFile(String localPath) {
        // String.replace swaps every ".zip" in the path, not only the suffix.
        if (localPath.endsWith(".zip")) {
            localPath = localPath.replace(".zip", ".txt");
            File dataFile = new File(StorageUtils.getFullPath(localPath));
            if (dataFile.exists()) {
                // An expired copy is deleted here, so the caller downloads again instead of
                // getting a stale path.
                if (ClickUtils.isExpired(dataFile)) {
                    dataFile.delete();
                } else {
                    return dataFile.getAbsolutePath();
                }
            }
        } else {
            File txtFile = new File(StorageUtils.getFullPath(localPath));
            if (txtFile.exists()) {
                if (ClickUtils.isExpired(txtFile)) {
                    txtFile.delete();
                } else {
                    return txtFile.getAbsolutePath();
                }
            }
        }
        return null;
    }
    /**
     * pi and ps are passed through unchanged as request parameters. forceDownload only decides
     * whether the request duration is reported; every request still uses setForcePull(true). An
     * empty bookId or null listener returns without queuing anything.
     */
    public static void loadChapter(final String bookId, final int pi, final int ps,final ChapterLoadListener chapterLoaded,final boolean forceDownload) {
        if (TextUtils.isEmpty(bookId) || chapterLoaded == null) return;
        pendingListeners.add(chapterLoaded);
        loadingBooks.add(bookId);
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                // The cache file is keyed by bookId, pi and ps, so each page keeps its own copy and
                // its own md5.
                final String cacheLocalFile = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", "1007_data_" + bookId + "_" + pi + "_" + ps));
                final ContentResponse localResp = HttpCacheHelper.INSTANCE.newBuilder().setDataClass(ContentResponse.class).setSync(true).setResolverClass(ByteResolver.class).setFilePath(cacheLocalFile).get();
                // This stays empty unless the cached response has content, so an empty cache never
                // sends a stale md5.
                String md5 = "";
                if (localResp != null && localResp.pandanotes != null && !localResp.pandanotes.isEmpty()) {//章节内容如果不为空，其md5值才有意义
                    md5 = localResp.md5;
                }
                RequestUrlBuilder urlBuilder = new RequestUrlBuilder(false);
                urlBuilder.putParam("BookId", bookId);
                urlBuilder.putParam("ps", ps);
                urlBuilder.putParam("pi", pi);
                urlBuilder.putParam("recordmd5", md5);// 用本地数据的md5请求服务端
                String reqUrl = urlBuilder.buildUrlForTag(1007);
                // The response is saved under a hash of the full URL, so each parameter set gets
                // its own file. It is then copied over that page's cache below.
                final String remoteSaveUrl = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", UrlSignHelper.hash(reqUrl)));
                //根据确定的版本传参获取响应
                ContentResponse remoteResp = HttpHelper.Companion.getClient().newBuilder().setDataClass(ContentResponse.class).setUrl(reqUrl).setTag(1007)
                        .setFilePath(remoteSaveUrl).setForcePull(true).setSynSave(true).setResolverClass(ByteResolver.class).setSync(true).setInterceptor(new DurationListener() {
                            @Override
                            public void onComplete(long time) {
                                if (forceDownload)
                                    AnalyticsReporter.reportDuration(60000013L,8, time);
                            }

                            @Override
                            public void onStart(long time) {

                            }
                        }).get();
                if (remoteResp == null || remoteResp.resultState != 10000) {
                    deliver(bookId, chapterLoaded, remoteResp);
                    return;
                }
                // When the local response is missing or its resultState is not 10000, the empty
                // server response is delivered instead (when it holds a list).
                if (remoteResp.pandanotes == null || remoteResp.pandanotes.isEmpty()) {
                    // 服务端没有返回章节数据时，回调本地缓存的数据
                    deliver(bookId, chapterLoaded, localResp != null && localResp.resultState == 10000 ? localResp : remoteResp);
                    return;
                }
                // The old cache is deleted before the copy. If the copy throws, no cache for the page
                // remains and the downloaded response is still delivered.
                File cacheFile = new File(cacheLocalFile);
                if (cacheFile.exists()) {
                    FileHelper.deleteFile(cacheFile);
                }
                try {
                    FileUtils.copyFile(new File(remoteSaveUrl), cacheFile);
                } catch (Throwable e) {
                    e.printStackTrace();
                    deliver(bookId, chapterLoaded, remoteResp);
                    return;
                }
                final ContentResponse liveData = remoteResp;
                ClickUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pendingListeners.remove(chapterLoaded);
                        chapterLoaded.onChapterLoaded(bookId, liveData);
                    }
                });
            }
        };
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    load.run();
                } finally {
                    loadingBooks.remove(bookId);
                }
            }
        });
    }

    /** Whether the chapter list of bookId is being downloaded (a loadChapter request is running). */
    public static boolean isDownloading(String bookId) {
        return loadingBooks.contains(bookId);
    }

    /**
     * Comma-separated bookIds in the "read" preferences. Empty or missing yields "".
     */
    private static String getBuyNoHints() {
        return AppPreferences.INSTANCE.getSharedPreferences("read", 0).getString("buy_no_hint", "");
    }

    public static void addBuyNoHint(String bookId) {
        // Duplicates are not checked, and the first add leaves a leading comma: "" becomes ",42".
        StringBuffer hints = new StringBuffer(getBuyNoHints());
        hints.append(",").append(bookId);
        AppPreferences.INSTANCE.getSharedPreferences("read", 0).edit().putString("buy_no_hint", hints.toString()).apply();
    }

    /**
     * Exact, case-sensitive match against each entry. ",42".split(",") gives ["", "42"], so an
     * empty bookId also matches.
     */
    public static boolean shouldShowBuyHint(String bookId) {
        String hints = getBuyNoHints();
        String[] hintArray = hints.split(",");
        List<String> hintlist = Arrays.asList(hintArray);
        return !hintlist.contains(bookId);
    }

    /**
     * Drops empty entries and every entry equal to bookId ignoring case, which differs from the
     * case-sensitive check above. Removing "42" from ",42,7" stores "7".
     */
    public static void removeBuyNoHint(String bookId) {
        StringBuffer hints = new StringBuffer();
        String records = getBuyNoHints();
        String[] recordsArray = records.split(",");
        List<String> recordList = Arrays.asList(recordsArray);
        for (int i = 0; i < recordList.size(); i++) {
            String record = recordList.get(i);
            if (!TextUtils.isEmpty(record) && !record.equalsIgnoreCase(bookId)) {
                hints.append(record);
                if (i != recordList.size() - 1) {
                    hints.append(",");
                }
            }
        }
        AppPreferences.INSTANCE.getSharedPreferences("read", 0).edit().putString("buy_no_hint", hints.toString()).apply();
    }
}
