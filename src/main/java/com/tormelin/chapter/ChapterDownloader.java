/*
 * Finds, downloads and buys the chapter files of a book. downloadChapter sends a free chapter
 * straight to a ChapterDownloadTask built on the book's normalBaseUrl. For any other chapter it
 * first fetches the ids of bought chapters, then either loads the file through ChapterCache or
 * calls buyAndDownloadChapter, which requests the chapter from vipBaseUrl, updates the user's
 * balances and downloads the url it gets back. Finished files reach the caller through
 * ChapterDownloadListener. fetchChapterPage separately loads one PAGE_SIZE page of the chapter
 * list.
 */
package com.tormelin.chapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.ChapterLoader;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import app.net.RequestUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterDownloader {

    /**
     * Sent as "ps" by fetchChapterPage and used as the divisor for its page number; it is a
     * mutable static, so changing it shifts which page a given chapter index falls on.
     */
    public static int PAGE_SIZE = 100;

    /**
     * Returns the cached file at the name-based path from buildChapterPath, else the one at the
     * id-based path, else whatever the first lookup gave. For bookId "b1", name "Ch1" and id "42",
     * if cleaning changes nothing, it checks "/download/b1/Ch1.zip" and then
     * "/download/b1/42.zip".
     */
    public static String getChapterFilePath(String bookId, ContentResponse.PandaChapterInfoForBinary chapter) {
        String filePath = ChapterLoader.findCachedFile(buildChapterPath(bookId, chapter));
        String downloadDir = "/download/" + StringUtils2.removeIllegalChars(bookId);
        if (TextUtils.isEmpty(filePath)) {
            String legacyPath = ChapterLoader.findCachedFile(downloadDir + "/" + chapter.id + ".zip");
            if (!TextUtils.isEmpty(legacyPath)) {
                filePath = legacyPath;
            }
        }
        return filePath;
    }

    /**
     * 下载章节。
     */
    public static void downloadChapter(final String bookId, final int index, final ContentResponse info,
                                       final ContentResponse.PandaChapterInfoForBinary chapter, final ChapterDownloadListener listener) {
        // Computed before the branch so that the free download and the buy-then-download path both
        // write the file that getChapterFilePath looks up first.
        final String savePath = buildChapterPath(bookId, chapter);
        if (chapter.isFree()) {
            // A free chapter needs no purchase check; its url is the book's normal base url with
            // the chapter's relative url appended.
            String url = info.normalBaseUrl + chapter.url;
            ChapterDownloadTask downloadTask = new ChapterDownloadTask(url, savePath, chapter.name, index);
            downloadTask.setAnalyticsParams(bookId, chapter.id, index + "", chapter.name);
            downloadTask.setCallback(new ChapterDownloadTask.ChapterLoadCallback() {
                @Override
                public void onSuccess(String filepath, String chapterName, int chapterIndex) {
                    if (listener != null) {
                        listener.onChapterDownloaded(filepath, chapterName, chapterIndex);
                    }
                }
            });
            downloadTask.executeOnExecutor(NetExecutors.getExecutor());
        } else {
            // 下载收费章节需要先请求已购章节列表
            fetchBoughtChapters(bookId, new BoughtChaptersCallback() {
                @Override
                public void onResult(List<String> boughtChapterIds) {
                    // A locked chapter the user has not bought is loaded through ChapterCache
                    // instead of being bought here. Ids are compared as decimal strings. This
                    // callback only runs after a non-null bought list with resultState 10000, so
                    // on any other outcome the listener is never called.
                    if (chapter.isLockType() && !boughtChapterIds.contains(chapter.id)) {
                        downloadPaidChapter(bookId, info.bookInfoDetail.bookName, chapter, index, listener);
                    } else if (!"0".equals(chapter.coin) && ChapterLoader.shouldShowBuyHint(bookId) && !boughtChapterIds
                            .contains(chapter.id)) {
                        // A chapter with a coin price other than "0" that is not bought also goes
                        // to ChapterCache, but only while ChapterLoader.shouldShowBuyHint holds
                        // for the book.
                        downloadPaidChapter(bookId, info.bookInfoDetail.bookName, chapter, index, listener);
                    } else {
                        // Every other case, including chapters already bought, goes through the
                        // vip request and is downloaded to savePath.
                        buyAndDownloadChapter(bookId, info.bookInfoDetail.bookName, chapter, info, savePath, index,
                                listener);
                    }
                }
            });
        }
    }

    private static void downloadPaidChapter(String bookId, String bookName,
                                            final ContentResponse.PandaChapterInfoForBinary chapter, final int index, final ChapterDownloadListener listener) {
        // An empty path from ChapterCache shows the no-network toast and skips the listener;
        // otherwise the listener gets the path with this chapter's name and index.
        ChapterCache.loadChapterFile(bookId, chapter.id, bookName, chapter.name,
                new ChapterCache.ChapterFileCallback() {
                    @Override
                    public void onFilePath(String filepath) {
                        if (!TextUtils.isEmpty(filepath)) {
                            if (listener != null) {
                                listener.onChapterDownloaded(filepath, chapter.name, index);
                            }
                        } else {
                            Toaster.postShortRes(R.string.no_net_toast);
                        }
                    }
                });
    }

    /**
     * Both the book id and the name are cleaned of illegal characters, and the suffix is added
     * before cleaning. A name ending in ".gif" is kept, while any other name gets ".zip". So "Ch1"
     * gives "/download/b1/Ch1.zip" and "cover.gif" gives "/download/b1/cover.gif" when cleaning
     * changes nothing. chapter.name must not be null.
     */
    public static String buildChapterPath(String bookId, ContentResponse.PandaChapterInfoForBinary chapter) {
        String chapterName = chapter.name;
        if (chapterName.endsWith(".gif")) {
            chapterName = chapter.name;
        } else {
            chapterName = chapterName + ".zip";
        }
        return "/download/" + StringUtils2.removeIllegalChars(bookId) + "/" + StringUtils2.removeIllegalChars(chapterName);
    }

    // 请求服务器，得到已购章节列表
    public static void fetchBoughtChapters(String bookId, final BoughtChaptersCallback callback) {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder(false);
        urlBuilder.putParam("BookId", bookId);
        String url = urlBuilder.buildUrlForTag(20005);
        // The cache file is named after a hash of the url parameters, so each book gets its own
        // "/temp/<hash>.dat" file.
        String filePath = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));

        HttpHelper.Companion.getClient().newBuilder().setDataClass(GetBuyChaptersInfoResponse.class).setResolverClass(ByteResolver.class)
                .setUrl(url).setFilePath(filePath).setForcePull(true)
                .setTag(20005).setCallback(new HttpCallback<GetBuyChaptersInfoResponse>() {
            @Override
            public void onPulled(@Nullable GetBuyChaptersInfoResponse ndData) {
                // Only a non-null response with resultState 10000 reaches the callback. Each Long
                // id becomes a decimal string, so 42L becomes "42", to match the string chapter
                // ids. An empty items list gives an empty list, and then every chapter counts as
                // not bought.
                if (ndData != null && ndData.resultState == 10000) {
                    List<String> boughtChapterIds = new ArrayList<>();
                    for (Long id : ndData.items) {
                        boughtChapterIds.add(String.valueOf(id.longValue()));
                    }

                    if (callback != null) {
                        callback.onResult(boughtChapterIds);
                    }
                }
            }

            // A failed request calls nothing, so the caller's callback never runs.
            @Override
            public void onError(int tag, @Nullable Throwable throwable) {

            }
        }).get();
    }

    public static void buyAndDownloadChapter(String bookId, final String bookName, final ContentResponse.PandaChapterInfoForBinary chapter,
                                             ContentResponse info, final String chapterPath, final int index, final ChapterDownloadListener listener) {
        // A null chapter ends the call and the listener is not told.
        if (chapter == null) {
            return;
        }

        // The purchase response is saved at ChapterCache's path for this book and chapter name,
        // while the chapter file itself later goes to chapterPath.
        String filePath = ChapterCache.getChapterPath(bookName, chapter.name);
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder(false);
        Map<String, String> requestParams = new HashMap<>();
        urlBuilder.putParam("BookId", bookId);
        urlBuilder.putParam("ChapterId", chapter.id);
        // The purchase request goes to the book's vip base url with BookId and ChapterId. It uses
        // the builder's default url, not a tagged one.
        urlBuilder.setBaseUrl(info.vipBaseUrl);
        String url = urlBuilder.getDefaultUrl();
        // If no url can be built, nothing is requested and the listener is not called.
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getClient().newBuilder().setDataClass(BuyResponse.class).setResolverClass(ByteResolver.class)
                    .setUrl(url).setFilePath(filePath).setForcePull(true).setSynSave(true)
                    .setCallback(new HttpCallback<BuyResponse>() {
                        @Override
                        public void onPulled(@Nullable BuyResponse ndData) {
                            // A null response ends here, with no toast and no listener call.
                            if (ndData == null) {
                                return;
                            }
                            if (ndData.resultState == 10000) {
                                // On resultState 10000 the local user record takes the balances
                                // the server returned, so money and gift money match after the
                                // purchase. This step is skipped when no user info is loaded.
                                UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
                                if (userInfoData != null) {
                                    userInfoData.money = ndData.money;
                                    userInfoData.giftMoney = ndData.giftMoney;
                                }
                                // The download url comes from the purchase response, and the file
                                // goes to chapterPath, the name-based path from downloadChapter.
                                ChapterDownloadTask downloadTask = new ChapterDownloadTask(ndData.downloadUrl, chapterPath, chapter.name, index);
                                downloadTask.setAnalyticsParams(bookId, chapter.id, index + "", chapter.name);
                                downloadTask.setCallback(new ChapterDownloadTask.ChapterLoadCallback() {
                                    @Override
                                    public void onSuccess(String filepath, String chapterName, int chapterIndex) {
                                        // as ReadChapterViewModel.buyAndDownload: the bought chapter is no preview
                                        ChapterCache.removeCachedChapter(bookName, chapter.name);
                                        if (listener != null) {
                                            listener.onChapterDownloaded(filepath, chapterName, chapterIndex);
                                        }
                                    }
                                });
                                downloadTask.executeOnExecutor(NetExecutors.getExecutor());
                            }
                            // 钱和赠币不足
                            else if (ndData.resultState == 10011 || ndData.resultState == 10015) {
                                // For resultState 10011 or 10015 the listener receives the message
                                // from ChapterCache.buildNotEnoughMessage in place of a file path,
                                // so listeners must tell a message from a path.
                                String error = ChapterCache.buildNotEnoughMessage(bookName, chapter.name, ndData.forAmountNotEnough.fewLines);
                                if (listener != null) {
                                    listener.onChapterDownloaded(error, chapter.name, index);
                                }
                            }
                            // This toast runs for every non-null response, whatever its
                            // resultState, and shows the server's errMsg.
                            Toaster.postShortText(ndData.errMsg);
                        }

                        @Override
                        public void onError(int tag, @Nullable Throwable throwable) {

                        }
                    }).get();
        }
    }

    /**
     * Loads one page of a book's chapter list under tag 1007 and caches it in a "/temp" file named
     * by the url parameter hash. On success the callback gets the response, the original index
     * (not the page number) and the page size.
     */
    public static void fetchChapterPage(String bookId, int index, final ChapterPageCallback callback) {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder(false);
        urlBuilder.putParam("BookId", bookId);
        urlBuilder.putParam("ps", PAGE_SIZE);
        // Pages start at 1: with PAGE_SIZE 100, indexes 0 to 99 give page 1 and index 250 gives
        // page 3.
        urlBuilder.putParam("pi", index / PAGE_SIZE + 1);
        String url = urlBuilder.buildUrlForTag(1007);
        String filePath = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));

        // An empty url sends nothing, and the callback is never called.
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getClient().newBuilder().setDataClass(ContentResponse.class)
                    .setResolverClass(ByteResolver.class).setUrl(url)
                    .setFilePath(filePath).setForcePull(true)
                    .setCallback(new HttpCallback<ContentResponse>() {

                        @Override
                        public void onPulled(@Nullable ContentResponse ndData) {
                            if (ndData.resultState == 10000) {
                                if (callback != null) {
                                    callback.onSuccess(ndData, index, PAGE_SIZE);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(ndData.errMsg);
                                }
                            }
                        }

                        @Override
                        public void onError(int tag, @Nullable Throwable throwable) {
                            // A network failure reports the localized no-network text, not the
                            // throwable.
                            if (callback != null) {
                                callback.onError(ResourceExtractor.getString2(R.string.no_net_toast));
                            }
                        }
                    }).get();
        }
    }

    /**
     * Receives a chapter's file path with its name and index. After a purchase refused for lack of
     * funds, the first argument holds a message instead.
     */
    public interface ChapterDownloadListener {
        void onChapterDownloaded(String filePath, String chapterName, int chapterIndex);
    }

    public interface BoughtChaptersCallback {
        void onResult(List<String> boughtChapterIds);
    }

    public interface ChapterPageCallback {
        void onSuccess(ContentResponse info, int pageIndex, int pageSize);
        void onError(String error);
    }
}
