/*
 * Fetches one chapter of a book: loadNotePage requests the page of chapter entries that holds the
 * index, and downloadChapter checks the book's download folder before starting a free download or
 * a paid request through requestPaidChapter. Paid downloads go through downloadChapterFile, which
 * keys waiting callbacks by URL in a shared static map, so overlapping requests for one address
 * start one task and all callers hear its result. Failures inside loadNotePage end in onLoadFailed
 * on a non-null callback.
 */
package com.tormelin.common.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.AppContext;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.ChapterDownloadTask.ChapterLoadCallback;
import com.tormelin.common.ChapterLoader;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.ConnectionChecker;
import app.net.RequestUrlBuilder;

public class ChapterDownloader {

    /**
     * Callbacks waiting on a URL that downloadChapterFile is downloading; a key stays while its
     * task runs and is removed when the task reports finish, error or ready.
     */
    private static ConcurrentHashMap<String, List<ChapterLoadCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    public static void loadNotePage(final String BookId, final int chapterIndex, final ChapterLoadCallback callback) {
        // Without a network the user gets a toast and the callback fails before any request is
        // built.
        if (!ConnectionChecker.isNetworkAvailable(AppContext.getContext())) {
            Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        // An empty book id fails the same way, with no toast.
        if (TextUtils.isEmpty(BookId)) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }

        // 每页100章
        final int pagerIndex = chapterIndex / 100 + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("BookId", BookId);
        params.put("ps", 100);
        params.put("pi", pagerIndex);

        final int index = chapterIndex % 100;
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putAllParams(params);

        String url = builder.buildUrlForTag(1007);
        // The response is stored under /temp in a file named by a hash of the request URL, so the
        // same book and page map to one cache file.
        String cacheKey = UrlSignHelper.getParamsHash(url);
        String fpath = StorageUtils.getFilePath(String.format("/temp/%1$s.dat", cacheKey));

        HttpHelper.Companion.getClient().newBuilder().setResponseClass(ContentResponse.class)
                .setResolver(ByteResolver.class).setUrl(url).setCacheFilePath(fpath).setUseCache(Boolean.TRUE).setRequestTag(1007)
                .setCallback(new HttpCallback<ContentResponse>() {
                    @Override
                    public void onPulled(@Nullable ContentResponse ndData) {
                        // Only resultState 10000 continues. A missing response or any other state fails.
                        if (ndData != null && ndData.resultState == 10000) {
                            // index picks the chapter within the returned page, so pandanotes
                            // needs at least index + 1 entries.
                            ContentResponse.PandaChapterInfoForBinary chapter = ndData.pandanotes.get(index);
                            downloadChapter(ndData, BookId, chapter, chapterIndex, callback);
                        } else if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }).request();
    }

    /** loadNotePage for a caller that hears ChapterDownloadTask.Callback: the chapter's file, or failure. */
    public static void download(String bookId, int chapterIndex, final ChapterDownloadTask.Callback callback) {
        loadNotePage(bookId, chapterIndex, new ChapterLoadCallback() {
            @Override
            public void onChapterReady(String localPath, String chapterName, int index) {
                callback.onChapterDownloaded(localPath, chapterName, index);
            }

            @Override
            public void onLoadFailed() {
                callback.onFailed();
            }
        });
    }

    private static void downloadChapter(ContentResponse ndData, final String BookId, final ContentResponse.PandaChapterInfoForBinary chapter, final int chapterIndex, final ChapterLoadCallback callback) {
        // The cleaned chapter name becomes the file name, with .zip appended unless it ends in
        // .gif.
        String filename = StringUtils2.removeIllegalChars(chapter.name);
        if (!filename.endsWith(".gif")) {
            filename += ".zip";
        }

        String filepath = "/download/" + StringUtils2.removeIllegalChars(BookId);
        String fpath = filepath + "/" + filename;
        // The book's folder is searched by chapter name first, then by chapter id plus .zip, so a
        // file saved under either name counts as present.
        String file = ChapterLoader.findCachedFile(fpath);
        if (TextUtils.isEmpty(file)) {
            String file2 = ChapterLoader.findCachedFile(filepath + "/" + chapter.id + ".zip");
            if (!TextUtils.isEmpty(file2)) {
                file = file2;
            }
        }

        // A file already present is reported at once when there is a callback, and nothing is
        // downloaded.
        if (!TextUtils.isEmpty(file) && callback != null) {
            callback.onChapterReady(file, chapter.name, chapterIndex);
            return;
        }

        // Free chapters download from normalBaseUrl plus the chapter's relative url; others need a
        // request built against vipBaseUrl.
        if (chapter.isFree()) {
            String url = ndData.normalBaseUrl + chapter.url;
            ChapterDownloadTask task = new ChapterDownloadTask(url, fpath, chapter.name, chapterIndex);
            task.setAnalyticsParams(BookId, chapter.id, chapterIndex + "", chapter.name);
            task.setCallback(callback);
            task.executeOnExecutor(NetExecutors.getExecutor());
        } else {
            requestPaidChapter(BookId, chapter, ndData, fpath, chapterIndex, callback);
        }
    }

    private static void requestPaidChapter(final String BookId, final ContentResponse.PandaChapterInfoForBinary chapter, final ContentResponse ndData, final String fpath, final int chapterIndex, final ChapterLoadCallback callback) {
        // The paid request carries only the book and chapter ids.
        Map<String, Object> params = new HashMap<>();
        params.put("BookId", BookId);
        params.put("ChapterId", chapter.id);

        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putAllParams(params);
        builder.setBaseUrl(ndData.vipBaseUrl);

        String url = builder.getDefaultUrl();
        // Unzips and uses a relative path, with an empty chapterId for analytics. onChapterReady
        // and onLoadFailed are passed on to the caller.
        downloadChapterFile(url, fpath, chapter.name, chapterIndex, true, false, new ChapterLoadCallback() {
            @Override
            public void onChapterReady(String filepath, String chapterName, int chapterIndex) {
                if (callback != null) {
                    callback.onChapterReady(filepath, chapterName, chapterIndex);
                }
            }

            @Override
            public void onLoadFailed() {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        }, BookId, "");
    }

    /**
     * Creates the URL's list on first use and appends to it; a null callback adds nothing, not
     * even a key.
     */
    private static void addPendingCallback(String taskKey, ChapterLoadCallback taskCallback) {
        List<ChapterLoadCallback> listCallbacks = null;
        if (taskCallback != null) {
            listCallbacks = pendingCallbacks.get(taskKey);
            if (listCallbacks == null) {
                listCallbacks = new ArrayList<>();
                pendingCallbacks.put(taskKey, listCallbacks);
            }
            listCallbacks.add(taskCallback);
        }
    }

    /**
     * The first caller for a URL registers its callback and starts the task, and later callers
     * only join the list; since a null callback registers no key, a call with no callback does not
     * stop a later call from starting a second task.
     */
    public static void downloadChapterFile(final String url, String filePath, String chapterName, int chapterIndex, boolean deCompressZip, boolean isAbsolute, final ChapterLoadCallback chapterLoadCallback, String bookId, String chapterId) {
        // 同一地址正在下载时，只登记回调
        if (pendingCallbacks.containsKey(url)) {
            addPendingCallback(url, chapterLoadCallback);
            return;
        }
        // The key goes in before the task starts, so a call arriving during the download joins
        // this one instead of starting its own.
        addPendingCallback(url, chapterLoadCallback);
        ChapterDownloadTask task = new ChapterDownloadTask(url, filePath, chapterName, chapterIndex, deCompressZip, isAbsolute);
        task.setAnalyticsParams(bookId, chapterId, chapterIndex + "", chapterName);
        // Each result is fanned out to every waiting caller; the list is removed first, so callers
        // arriving after that start a new task.
        task.setCallback(new ChapterLoadCallback() {
            @Override
            public void onDownloadFinished(String filepath, String chapterName, int chapterIndex) {
                super.onDownloadFinished(filepath, chapterName, chapterIndex);
                List<ChapterLoadCallback> listCallbacks = pendingCallbacks.remove(url);
                if (listCallbacks != null) {
                    for (ChapterLoadCallback cb : listCallbacks) {
                        cb.onDownloadFinished(filepath, chapterName, chapterIndex);
                    }
                }
            }

            @Override
            public void onDownloadError(String filepath) {
                super.onDownloadError(filepath);
                List<ChapterLoadCallback> listCallbacks = pendingCallbacks.remove(url);
                if (listCallbacks != null) {
                    for (ChapterLoadCallback cb : listCallbacks) {
                        cb.onDownloadError(filepath);
                    }
                }
            }

            // A ready chapter reaches each waiting callback through onSuccess, not onChapterReady.
            @Override
            public void onChapterReady(String filepath, String chapterName, int chapterIndex) {
                List<ChapterLoadCallback> listCallbacks = pendingCallbacks.remove(url);
                if (listCallbacks != null) {
                    for (ChapterLoadCallback cb : listCallbacks) {
                        cb.onSuccess(filepath, chapterName, chapterIndex);
                    }
                }
            }
        });
        // Uses the same executor as the free downloads in downloadChapter.
        task.executeOnExecutor(NetExecutors.getExecutor());
    }
}
