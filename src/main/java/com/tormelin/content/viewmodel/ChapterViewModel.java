/*
 * Keeps one book's chapter catalogue, purchase state and the chapter to open, and exposes each as
 * LiveData for the UI to observe. Catalogue pages are fetched through ChapterLoader and published
 * to contentResponse, chapters, pagination and chaptersWrapper. For a single chapter, loadChapter
 * uses a cached file, downloads it free, fetches a locked copy, offers a full-book purchase or
 * buys it. Purchases and bought-chapter queries update a BuyState shared through
 * ChapterStateHolder, and downloads report back through downloadCallback, whose ready path ends in
 * postChapterState. bookId must be set, by setBookId or a load call, before the request methods
 * run, since each of them reads it.
 */
package com.tormelin.content.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.lib.util.UrlEncodeUtils;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.DownloadTask;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.ChaptersWrapper;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.BuyFullBookResponse;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.MultiBuyResponse;
import com.tormelin.content.response.Response_10111;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import commoninterface.CommonInterfaceParams;
import chapterdata.ChapterItem;
import reading.ReadTarget;
import app.net.RequestUrlBuilder;

/**
 * Purchase, check and info requests go through the inherited httpHelper, while catalogue and
 * bought-chapter requests use HttpHelper.Companion.getClient() directly.
 */
public class ChapterViewModel extends BaseViewModel {
    /**
     * Result of buyFullBook: onSuccess gets back the same FullBookData that was passed in, and
     * onError gets the server's errMsg or, on a network failure, the net_error string.
     */
    public interface FullBookBuyCallback {
        void onSuccess(FullBookData data);

        void onError(String hint);
    }

    /**
     * Chapters per catalogue page, used both in page requests and to map an absolute index to a
     * page: index 150000 gives page 150000 / 99999 + 1 = 2 and offset 50001. It is public, static
     * and not final, so a change reaches every instance.
     */
    public static int pageSize = 99999;
    /**
     * Absolute chapter index set by setChapterIndex; getChapterOffset reduces it to a position
     * within its page.
     */
    private int chapterIndex = 0;
    /**
     * Each LiveData field is created on first access by its getter, which then keeps returning the
     * same instance.
     */
    private MutableLiveData<ChaptersWrapper> chaptersWrapper;
    private MutableLiveData<ContentResponse> contentResponse;
    private MutableLiveData<ArrayList<ContentResponse.PandaChapterInfoForBinary>> chapters;
    private MutableLiveData<FullBookData> fullBookData;
    private MutableLiveData<ChapterBuyTipData> buyTip;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> downloading;
    private MutableLiveData<ArrayList<ContentResponse.MulityWMLInfo>> wmlInfoList;
    private MutableLiveData<ContentResponse.Pagination> pagination;
    private MutableLiveData<MultiBuyCheckResponse.CheckMsg> checkMsg;
    private MutableLiveData<ReadTarget> chapterData;
    /**
     * Told when a download reports too little balance; while it is null, that event is dropped.
     */
    private RechargeInterface rechargeInterface;
    private String bookId;
    private String bookName;
    private String cover;
    private String author;
    /**
     * Page that holds chapterIndex, fixed by setChapterIndex; isLastPage is true only while
     * currentPage equals it.
     */
    private int chapterPage = 0;
    /**
     * Page passed to ChapterLoader. It stays 0 until setChapterIndex, goToPage, nextPage or
     * prevPage sets it, and loadBookInternal reuses its cache only when the cached
     * pageinfo.pageIndex equals it.
     */
    private int currentPage;
    /**
     * One callback shared by every ChapterDownloadTask started here; buyChapter and
     * fetchChapterFile also call its onChapterReady directly to deliver a file that is already on
     * disk.
     */
    private ChapterDownloadTask.ChapterLoadCallback downloadCallback = new ChapterDownloadTask.ChapterLoadCallback() {

        @Override
        public void onFinish(String filepath, String chapterName, int chapterIndex) {
            // Clears the loading flag after the base behaviour; setValue requires the main thread,
            // so this relies on the task calling back there.
            super.onFinish(filepath, chapterName, chapterIndex);
            getLoading().setValue(false);
        }

        @Override
        public void onBalanceNotEnough(String filePath) {
            // Forwards the balance event to the recharge listener; the file path argument is not
            // used.
            if (rechargeInterface != null) {
                rechargeInterface.onNeedRecharge();
            }
        }

        @Override
        public void onChapterReady(String filepath, String chapterName, int chapterIndex) {
            // Only a non-empty path to a file that exists reaches onDownloadComplete, so both the
            // preview path from buyChapter and the path from fetchChapterFile are checked here.
            if (TextUtils.isEmpty(filepath)) {
                return;
            }
            File file = new File(filepath);
            if (!file.exists()) {
                return;
            }
            onDownloadComplete(filepath, chapterName, chapterIndex);
        }
    };

    /**
     * Replaces the shared state instead of merging into it: unlockedIds become the response's ids
     * as strings (1024L becomes "1024") and adUnlocks the ad-unlocked entries. A resultState other
     * than 10000 leaves everything untouched and skips refreshUnlockState.
     */
    private void applyBuyChapters(GetBuyChaptersInfoResponse ndData) {
        if (ndData.resultState != 10000) {
            return;
        }

        List<String> chapters = new ArrayList<>();
        for (long l : ndData.items) {
            chapters.add(String.valueOf(l));
        }

        // The BuyState comes from ChapterStateHolder and is mutated in place, so every holder of
        // this instance sees the new lists even before observers are notified.
        ReadChapterViewModel.BuyState value = getChapterStates().getValue();
        if (value == null) {
            value = new ReadChapterViewModel.BuyState();
        }
        value.unlockedIds.clear();
        value.unlockedIds.addAll(chapters);

        value.adUnlocks.clear();
        value.adUnlocks.addAll(ndData.adItems);

        // When no BuyState existed, the new instance only becomes visible to refreshUnlockState
        // through this setValue, so it must come before that call.
        getChapterStates().setValue(value);

        refreshUnlockState();
    }

    /**
     * Reuses the existing wrapper, overwrites all three fields and sets it again, so observers
     * fire even though the instance has not changed; a null fullBookData is stored as it is.
     */
    private void updateChaptersWrapper(ArrayList<ContentResponse.PandaChapterInfoForBinary> chapters, FullBookData fullBookData, boolean readNow) {
        ChaptersWrapper value = getChaptersWrapper().getValue();
        if (value == null) {
            value = new ChaptersWrapper();
        }
        value.chapters = chapters;
        value.bookData = fullBookData;
        value.readNow = readNow;

        getChaptersWrapper().setValue(value);
    }

    /**
     * Resolves the chapter id by its position in the loaded chapter list, falling back to "" when
     * the list entry is null; chapterIndex has to be a valid position in that list.
     */
    private void onDownloadComplete(String filepath, String chapterName, int chapterIndex) {
        ArrayList<ContentResponse.PandaChapterInfoForBinary> chapters = this.chapters.getValue();
        String id = "";
        if (chapters != null) {
            ContentResponse.PandaChapterInfoForBinary chapterInfoForBinary = chapters.get(chapterIndex);
            if (chapterInfoForBinary != null) {
                id = chapterInfoForBinary.id;
            }
        }
        postChapterState(filepath, chapterName, chapterIndex, id);
    }

    private void appendDownloadAllEntry(ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList) {
        // Adds a download-all entry only when the list holds one to three entries. It copies
        // the first entry's href with the typevalue parameter set to -1, e.g.
        // "...?id=7&typevalue=3" becomes "...?id=7&typevalue=-1".
        if (!pandaMulityWMLInfoList.isEmpty() && pandaMulityWMLInfoList.size() < 4) {
            ContentResponse.MulityWMLInfo remainChapter = new ContentResponse.MulityWMLInfo();
            String url = pandaMulityWMLInfoList.get(0).href;
            Uri uri = Uri.parse(url);

            // The path is everything before the last "?", so the first href has to contain a
            // query. Parameters are rebuilt in the order getQueryParameterNames returns them, and
            // getQueryParameter yields the first, decoded value of each name.
            String path = url.substring(0, url.lastIndexOf("?"));
            StringBuffer sb = new StringBuffer(path);
            sb.append("?");
            Set<String> paramNames = uri.getQueryParameterNames();
            for (Iterator<String> iterator = paramNames.iterator(); iterator.hasNext(); ) {
                String paramName = iterator.next();
                sb.append(paramName).append("=");

                if (paramName.equalsIgnoreCase("typevalue")) {
                    sb.append("-1");
                } else {
                    sb.append(uri.getQueryParameter(paramName));
                }

                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }

            // The new entry takes its label from a string resource and goes at the end of the
            // list, after the server's entries.
            remainChapter.name = AppContext.getContext().getString(R.string.download_remain_all_chapter);
            remainChapter.href = sb.toString();
            pandaMulityWMLInfoList.add(remainChapter);
        }
    }

    /**
     * Returns the absolute paths of the files in sourceFile's directory, including sourceFile
     * itself, whose names pass ReaderUtils.endsWithAnySuffix for suffix. It returns an empty list,
     * not null, when nothing matches or the directory cannot be listed. The order is whatever
     * listFiles gives, and sourceFile must have a parent.
     */
    public ArrayList<String> listChapterFiles(File sourceFile, final int suffix) {
        File[] files = sourceFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return ReaderUtils.endsWithAnySuffix(name, suffix);
            }
        });

        ArrayList<String> fileList;
        if (files != null && files.length > 0) {
            fileList = new ArrayList<>(files.length);

            for (int index = 0; index < files.length; index++) {
                fileList.add(files[index].getAbsolutePath());
            }
        } else {
            fileList = new ArrayList<>(0);
        }
        return fileList;
    }

    /**
     * Adds one id to the shared BuyState and publishes it with postValue, so it can run off the
     * main thread. With no BuyState yet, a new one holding only this id is published. One
     * analytics event is logged per call, so buyFullBook logs one for each chapter.
     */
    private void markUnlocked(String chapterId) {
        ReadChapterViewModel.BuyState value = getChapterStates().getValue();
        if (value == null) {
            value = new ReadChapterViewModel.BuyState();
        }

        value.unlockedIds.add(chapterId);
        getChapterStates().postValue(value);

        AnalyticsLoader.createDispatcher().logEvent("UnlockChapters");
    }

    @Deprecated
    private void requestMultiBuy() {
        // Runs the purchase that requestBuyCheck stored in checkMsg; without it nothing is sent.
        MultiBuyCheckResponse.CheckMsg item = getCheckMsg().getValue();
        if (item == null) {
            return;
        }

        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.setBaseUrl(item.href);
        String url = builder.getDefaultUrl();

        httpHelper.newBuilder()
                .setDataClass(MultiBuyResponse.class)
                .setUrl(url)
                .setResolver(ByteResolver.class)
                .setCacheable(true)
                .setCallback(new HttpCallback<MultiBuyResponse>() {
                    @Override
                    public void onPulled(MultiBuyResponse ndData) {
                        if (ndData.resultState == 10000) {
                            List<Map<String, String>> downloadList = new ArrayList<>();
                            // Index given to the first download item, taken from the buy tip's
                            // handler object, else from the tip itself. While it stays -1, no item
                            // gets KEY_INDEX, and onFileReady then ignores those items.
                            int startIndex = -1;

                            DownloadTask task = new DownloadTask();

                            ChapterBuyTipData buyTip = getBuyTip().getValue();
                            if (buyTip != null) {
                                OnlineHanderObject object = buyTip.object;
                                startIndex = object != null ? object.chapterIndex : -1;
                                if (startIndex == -1) {
                                    startIndex = buyTip.chapterIndex;
                                }
                            }

                            for (MultiBuyResponse.MultiBuyItem item : ndData.items) {
                                String url = item.downloadUrl;
                                String chapterId = "";

                                // The chapter id is the third "_"-separated part of itemId, e.g.
                                // "x_y_123" gives "123". With fewer parts the id stays empty, the
                                // chapter is not marked unlocked and the cache file is named after
                                // the URL instead.
                                String[] items = item.itemId.split("_");
                                if (items.length > 2) {
                                    chapterId = items[2];

                                    markUnlocked(chapterId);
                                }

                                // The cache name is the last path segment without its extension,
                                // e.g. ".../f/ch 1.zip" gives "ch 1". The item is skipped unless a
                                // "/" past position 0 is followed by a ".".
                                int start = url.lastIndexOf("/");
                                int end = url.lastIndexOf(".");
                                if (start > 0 && end > start) {
                                    String cacheName = url.substring(start + 1, end);
                                    String cacheDir = "/download/" + StringUtils2.toSafeName(bookId);
                                    String chapterName = cacheDir + "/" + StringUtils2.toSafeName(chapterId.isEmpty() ? cacheName : chapterId) + ".zip";
                                    try {
                                        // Encodes the name and turns "+" into "%20", so "ch 1"
                                        // becomes "ch%201". The rebuilt URL keeps everything up to
                                        // the last "/" and everything from the last "." unchanged.
                                        cacheName = UrlEncodeUtils.encode(cacheName, "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtils.printException(e);
                                    }
                                    String modified = new StringBuilder(url.substring(0, start + 1)).append(cacheName).append(url.substring(end)).toString();

                                    HashMap<String, String> downloadItem = new HashMap<>();
                                    // Indices are handed out one after another in the order the
                                    // server lists the items, starting at startIndex.
                                    if (startIndex >= 0) {
                                        downloadItem.put(DownloadTask.KEY_INDEX, String.valueOf(startIndex));
                                        startIndex++;
                                    }
                                    downloadItem.put(DownloadTask.KEY_URL, modified);
                                    downloadItem.put(DownloadTask.KEY_FILE_PATH, chapterName);
                                    downloadItem.put(DownloadTask.KEY_NAME, chapterId);

                                    downloadList.add(downloadItem);
                                }
                            }

                            task.addDownloadData(downloadList);

                            task.setFileListener(new DownloadTask.FileListener() {
                                // Catalogue entries fetched so far, kept across onFileReady calls
                                // so that later files on an already fetched page trigger no new
                                // request.
                                public List<ChapterItem> items = new ArrayList<>();

                                @Override
                                public void onFileReady(Map<String, String> item) {
                                    String indexValue = item.get(DownloadTask.KEY_INDEX);
                                    if (TextUtils.isEmpty(indexValue)) {
                                        return;
                                    }
                                    int chapterIndex = Integer.valueOf(indexValue);
                                    ChapterItem chapterItem = null;

                                    // 获取目录分页
                                    for (ChapterItem chapter : items) {
                                        if (chapter.index == chapterIndex) {
                                            chapterItem = chapter;
                                            break;
                                        }
                                    }

                                    // On a miss, the page holding the index is fetched with a
                                    // blocking request, so this callback waits for the network.
                                    // For example, index 5 gives page 1 with base 0, and index
                                    // 100000 gives page 2 with base 99999.
                                    if (chapterItem == null) {
                                        int pageIndex = chapterIndex / pageSize + 1;
                                        RequestUrlBuilder directoryBuilder = new RequestUrlBuilder(false);
                                        directoryBuilder.putParam("BookId", bookId);
                                        directoryBuilder.putParam("ps", pageSize);
                                        directoryBuilder.putParam("pi", pageIndex);
                                        String url = directoryBuilder.buildUrlForTag(1007);

                                        int chapterIndexBase = (pageIndex - 1) * pageSize;
                                        // 获取目录
                                        ContentResponse directory = (ContentResponse) HttpHelper.Companion.getClient().newBuilder()
                                                .setDataClass(ContentResponse.class)
                                                .setUrl(url)
                                                .setRequestCode(1007)
                                                .setResolver(ByteResolver.class)
                                                .setBlocking(true)
                                                .request();

                                        if (directory != null && directory.resultState == 10000) {
                                            for (ContentResponse.PandaChapterInfoForBinary chapter : directory.pandanotes) {
                                                ChapterItem first = new ChapterItem(chapter, chapterIndexBase);
                                                first.detail = directory.getByChapterId(chapter.id);
                                                // chapterIndexBase goes up once per entry, so each
                                                // ChapterItem carries its absolute index, and the
                                                // entry whose index equals the requested one is
                                                // picked.
                                                if (chapterIndex == chapterIndexBase) {
                                                    chapterItem = first;
                                                }
                                                items.add(first);
                                                chapterIndexBase++;
                                            }
                                        }
                                    }

                                    // A match renames the target file and KEY_NAME after the
                                    // catalogue's chapter name; without one, the values set from
                                    // itemId stay.
                                    if (chapterItem != null) {
                                        String cacheDir = "/download/" + StringUtils2.toSafeName(bookId);
                                        String chapterName = cacheDir + "/" + StringUtils2.toSafeName(chapterItem.binary.name) + ".zip";
                                        item.put(DownloadTask.KEY_FILE_PATH, chapterName);
                                        item.put(DownloadTask.KEY_NAME, chapterItem.binary.name);
                                    }
                                }
                            });
                            task.executeOnExecutor(NetExecutors.getExecutor());

                            task.setProgressListener(new DownloadTask.ProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    getDownloading().setValue(true);

                                    // At full progress, the buy tip's chapter is published as the
                                    // chapter to open if its cached file now exists. The
                                    // downloading flag is set on every progress report.
                                    if (progress >= 1) {
                                        ChapterBuyTipData buyTip = getBuyTip().getValue();
                                        if (buyTip != null) {
                                            String existFilepath = ChapterLoader.findCachedFile(buyTip.filePath);
                                            if (!TextUtils.isEmpty(existFilepath) && new File(existFilepath).exists()) {
                                                postChapterState(existFilepath, buyTip.chapter.name, buyTip.chapterIndex, buyTip.chapter.id);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // The server's errMsg is shown as a toast for every response, success or
                        // not.
                        Toaster.postShortText(ndData.errMsg);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    /**
     * Returns false when no BuyState has been published yet.
     */
    private boolean isUnlocked(String chapterId) {
        ReadChapterViewModel.BuyState value = getChapterStates().getValue();
        return value != null && value.unlockedIds.contains(chapterId);
    }

    public MutableLiveData<ChaptersWrapper> getChaptersWrapper() {
        if (chaptersWrapper == null) {
            chaptersWrapper = new MutableLiveData<>();
        }
        return chaptersWrapper;
    }

    public MutableLiveData<ContentResponse> getContentResponse() {
        if (contentResponse == null) {
            contentResponse = new MutableLiveData<>();
        }
        return contentResponse;
    }

    public MutableLiveData<FullBookData> getFullBookData() {
        if (fullBookData == null) {
            fullBookData = new MutableLiveData<>();
        }
        return fullBookData;
    }

    public MutableLiveData<ArrayList<ContentResponse.MulityWMLInfo>> getWmlInfoList() {
        if (wmlInfoList == null) {
            wmlInfoList = new MutableLiveData<>();
        }
        return wmlInfoList;
    }

    public MutableLiveData<Boolean> getDownloading() {
        if (downloading == null) {
            downloading = new MutableLiveData<>();
        }
        return downloading;
    }

    public MutableLiveData<ContentResponse.Pagination> getPagination() {
        if (pagination == null) {
            pagination = new MutableLiveData<>();
        }
        return pagination;
    }

    public MutableLiveData<ReadTarget> getChapterData() {
        if (chapterData == null) {
            chapterData = new MutableLiveData<>();
        }
        return chapterData;
    }

    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

    /**
     * Only the upper bound is checked. The page is then loaded through reloadPage, which reuses
     * the cached response only when its pageIndex already equals the new page.
     */
    public void goToPage(int pageNumber) {
        ContentResponse.Pagination pagination = getPagination().getValue();
        if (pagination == null || pageNumber > pagination.pageNum) {
            return;
        }

        this.currentPage = pageNumber;
        reloadPage(bookId);
    }

    /**
     * Requests the bought and ad-unlocked chapter ids for the current bookId under request code
     * 20005. The response is cached in a /temp file named by a hash of the URL, so each URL gets
     * its own file. The result goes through applyBuyChapters, and errors are ignored.
     */
    public void fetchBuyChapters() {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", bookId);
        String url = builder.buildUrlForTag(20005);
        String path = StorageUtils.getFilePath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));

        HttpHelper.Companion.getClient().newBuilder()
                .setDataClass(GetBuyChaptersInfoResponse.class)
                .setResolver(ByteResolver.class)
                .setUrl(url)
                .setCacheFile(path)
                .setCacheable(true)
                .setRequestCode(20005)
                .setCallback(new HttpCallback<GetBuyChaptersInfoResponse>() {

                    @Override
                    public void onPulled(@Nullable GetBuyChaptersInfoResponse ndData) {
                        applyBuyChapters(ndData);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    /**
     * Same request as fetchBuyChapters but for the given id; this.bookId is not changed, while the
     * result still replaces the shared BuyState.
     */
    public void fetchBuyChaptersFor(String bookId) {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", bookId);
        String url = builder.buildUrlForTag(20005);
        String path = StorageUtils.getFilePath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));

        HttpHelper.Companion.getClient().newBuilder()
                .setDataClass(GetBuyChaptersInfoResponse.class)
                .setResolver(ByteResolver.class)
                .setUrl(url)
                .setCacheFile(path)
                .setCacheable(true)
                .setRequestCode(20005)
                .setCallback(new HttpCallback<GetBuyChaptersInfoResponse>() {

                    @Override
                    public void onPulled(@Nullable GetBuyChaptersInfoResponse ndData) {
                        applyBuyChapters(ndData);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    /**
     * Reuses the cached response only when all of these hold: the book id matches ignoring case,
     * forceRefresh is false and the cached page index equals currentPage. For example, book "B1"
     * already loaded at page 1 and asked again at page 1 republishes the cache without a request.
     * The cache path sets the same values again so observers fire, but it does not call
     * refreshUnlockState.
     */
    public void loadBookInternal(final String bookId, FullBookData fullBookData, final boolean readNow, boolean forceRefresh) {
        ContentResponse cache = getContentResponse().getValue();
        if (cache != null && bookId.equalsIgnoreCase(this.bookId) && !forceRefresh && cache.pageinfo.pageIndex == currentPage) {
            getContentResponse().setValue(cache);
            getChapters().setValue(cache.pandanotes);
            getPagination().setValue(cache.pageinfo);
            updateChaptersWrapper(cache.pandanotes, fullBookData, readNow);
        } else {
            // bookId is set before the load starts, so the other methods already work on the new
            // book while the request is in flight.
            this.bookId = bookId;

            long timeCost = System.currentTimeMillis();

            ChapterLoader.loadChapter(bookId, currentPage, ChapterViewModel.pageSize, new ChapterLoader.ChapterLoadListener() {
                @Override
                public void onChapterLoaded(String id, ContentResponse ndData) {
                    // A result whose id differs from the book requested by this call, or whose
                    // resultState is not 10000, is dropped, so a late response for another book is
                    // never published.
                    if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(bookId) && ndData.resultState == 10000) {
                        getContentResponse().setValue(ndData);
                        getChapters().setValue(ndData.pandanotes);
                        getPagination().setValue(ndData.pageinfo);
                        updateChaptersWrapper(ndData.pandanotes, fullBookData, readNow);
                        refreshUnlockState();
                    }
                }
            }, true);
        }
    }

    /**
     * Resolves the request URL through CommonInterfaceManager, passing BookId in params and 10111
     * in value. A URL is taken from data.value only when the call returns 0 and value was replaced
     * by a String; otherwise the method returns without a request.
     */
    public void requestWmlInfo() {
        CommonInterfaceParams data = new CommonInterfaceParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("BookId", bookId);
        data.params = params;
        data.value = 10111;
        int id = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, data);
        String url = null;
        if (id == 0 && data.value instanceof String) {
            url = (String) data.value;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        httpHelper.newBuilder()
                .setDataClass(Response_10111.class)
                .setUrl(url)
                .setRequestCode(10111)
                .setResolver(ByteResolver.class)
                .setCacheable(true)
                .setCallback(new HttpCallback<Response_10111>() {

                    @Override
                    public void onPulled(Response_10111 ndData) {
                        if (ndData.resultState == 10000) {
                            appendDownloadAllEntry(ndData.pandaMulityWMLInfoList);

                            getWmlInfoList().setValue(ndData.pandaMulityWMLInfoList);
                            // Copies the list onto the current ContentResponse as well, so a later
                            // cache reuse in loadBookInternal carries it.
                            if (getContentResponse().getValue() != null)
                                getContentResponse().getValue().pandaMulityWMLInfoList = ndData.pandaMulityWMLInfoList;
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    /**
     * Moves forward only while currentPage is below pageNum; with pageNum 3 and currentPage 3,
     * nothing happens.
     */
    public void nextPage() {
        ContentResponse.Pagination pagination = getPagination().getValue();
        if (pagination == null) {
            return;
        }

        if (currentPage < pagination.pageNum) {
            currentPage++;
            reloadPage(bookId);
        }
    }

    /**
     * Stops at page 1; from the initial page 0 it also does nothing.
     */
    public void prevPage() {
        if (currentPage > 1) {
            currentPage--;
            reloadPage(bookId);
        }
    }

    @Deprecated
    public void requestBuyCheck(String baseUrl, ChapterBuyTipData item, final ChapterDownloadTask.ChapterLoadCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", item.chapter.id);
        builder.setBaseUrl(baseUrl);
        String url = builder.getDefaultUrl();

        httpHelper.newBuilder()
                .setDataClass(MultiBuyCheckResponse.class)
                .setUrl(url)
                .setResolver(ByteResolver.class)
                .setCacheable(true)
                .setCallback(new HttpCallback<MultiBuyCheckResponse>() {
                    @Override
                    public void onPulled(MultiBuyCheckResponse ndData) {
                        if (ndData.resultState == 10000) {
                            getCheckMsg().setValue(ndData.item);
                        } else if (ndData.resultState == 10011) {
                            if (callback != null) {
                                callback.onBalanceNotEnough("");
                            }
                        }
                        Toaster.postShortText(ndData.errMsg);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setBookInfo(String bookName, String author, String cover) {
        this.bookName = bookName;
        this.author = author;
        this.cover = cover;
    }

    /**
     * Derives both pages from the index, e.g. index 0 gives page 1 for currentPage and
     * chapterPage. It overwrites currentPage, so calling it after paging moves the catalogue back
     * to the chapter's page on the next load.
     */
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        this.currentPage = this.chapterPage = (chapterIndex / pageSize + 1);
    }

    public boolean isLastPage() {
        return chapterPage == currentPage;
    }

    /**
     * Goes through loadBookPage, loadBookData and loadBookInternal with a null fullBookData,
     * readNow true and forceRefresh false, so the cache is still reused when book and page match.
     */
    public void reloadPage(String bookId) {
        loadBookPage(bookId, true);
    }

    /**
     * Loads with readNow true and keeps the given FullBookData in the wrapper.
     */
    public void loadBook(String bookId, FullBookData fullBookData) {
        loadBookData(bookId, fullBookData, true);
    }

    public void loadBookData(String bookId, final FullBookData fullBookData, final boolean readNow) {
        loadBookInternal(bookId, fullBookData, readNow, false);
    }

    public void loadBookPage(String bookId, boolean readNow) {
        loadBookData(bookId, null, readNow);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Deprecated
    public void confirmMultiBuy(boolean buyNoHint) {
        if (buyNoHint) {
            ChapterLoader.addBuyNoHint(bookId);
        }

        requestMultiBuy();
    }

    /**
     * Buys one chapter through contentResponse.vipBaseUrl with login required, caching the
     * response at the chapter's ChapterCache path. On 10000 it writes the returned balances onto
     * the current user, marks the chapter unlocked and downloads it to filePath. On 10011 or 10015
     * it saves the preview lines and delivers them as the chapter, or reports too little balance
     * when nothing was saved. A null chapter or an empty URL sends nothing.
     */
    public void buyChapter(ContentResponse.PandaChapterInfoForBinary pandaChapterInfo, ContentResponse contentResponse, final String filePath, final int chapterIndex) {
        if (pandaChapterInfo == null) {
            return;
        }

        final ContentResponse.PandaChapterInfoForBinary chapter = pandaChapterInfo;
        String zipName = ChapterCache.getChapterFilePath(bookName, chapter.name);

        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        Map<String, String> params = new HashMap<String, String>();
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", chapter.id);
        builder.setBaseUrl(contentResponse.vipBaseUrl);
        String url = builder.getDefaultUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        httpHelper.newBuilder()
                .setDataClass(BuyResponse.class)
                .setUrl(url)
                .setCacheFile(zipName)
                .setCacheable(true)
                .setResolver(ByteResolver.class)
                .setNeedLogin(true)
                .setCallback(new HttpCallback<BuyResponse>() {
                    @Override
                    public void onPulled(@Nullable BuyResponse ndData) {
                        if (ndData.resultState == 10000) {
                            UserInfoData info = UserManager.getInstance().getUserInfo();
                            if (info != null) {
                                info.money = ndData.money;
                                info.giftMoney = ndData.giftMoney;
                            }

                            markUnlocked(chapter.id);

                            ChapterDownloadTask task = new ChapterDownloadTask(ndData.downloadUrl, filePath, chapter.name, chapterIndex);
                            task.setAnalyticsParams(bookId, chapter.id, chapterIndex + "", chapter.name);
                            task.setCallback(downloadCallback);
                            task.executeOnExecutor(NetExecutors.getExecutor());

                        } else if (ndData.resultState == 10011 || ndData.resultState == 10015) {
                            // This local filePath, the saved preview, shadows the download target
                            // parameter for the rest of the branch.
                            String filePath = ChapterCache.saveFewLines(bookName, chapter.name, ndData.forAmountNotEnough.fewLines);

                            if (downloadCallback != null) {
                                if (TextUtils.isEmpty(filePath)) {
                                    downloadCallback.onBalanceNotEnough("");
                                } else {
                                    downloadCallback.onChapterReady(filePath, chapter.name, chapterIndex);
                                }
                            }
                        }
                        Toaster.postShortText(ndData.errMsg);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {

                    }
                })
                .request();
    }

    /**
     * Only the chapter target and the wrapper are cleared to null; the ContentResponse stays, so a
     * later load of the same book and page can still reuse it.
     */
    public void clearData() {
        getChapterData().setValue(null);
        getChaptersWrapper().setValue(null);
    }

    /**
     * Looks for a cached file first by the chapter's safe name, then by its id. Names ending in
     * ".gif" keep that name, and others get ".zip", e.g. "Ch1" is looked up as
     * "/download/<book>/Ch1.zip". Without a cached file, the branches run in this order: free
     * download, locked copy, full-book offer or locked copy for priced chapters, and buyChapter
     * for all remaining cases.
     */
    public void loadChapter(final ContentResponse.PandaChapterInfoForBinary chapter, final int chapterIndex) {
        String fileName = StringUtils2.toSafeName(chapter.name);
        String chapterName = chapter.name.endsWith(".gif") ? fileName : fileName + ".zip";
        String cacheDir = "/download/" + StringUtils2.toSafeName(bookId);
        String filePath = cacheDir + "/" + chapterName;

        String existPath = ChapterLoader.findCachedFile(filePath);
        if (TextUtils.isEmpty(existPath)) {
            // 可能是id保存的
            String idPath = ChapterLoader.findCachedFile(cacheDir + "/" + StringUtils2.toSafeName(chapter.id) + ".zip");
            if (!TextUtils.isEmpty(idPath)) {
                existPath = idPath;
            }
        }
        if (!TextUtils.isEmpty(existPath) && new File(existPath).exists()) {
            postChapterState(existPath, chapter.name, chapterIndex, chapter.id);
            return;
        }

        // Without a loaded ContentResponse there are no base URLs, so only a cached file can be
        // opened.
        ContentResponse contentResponse = getContentResponse().getValue();
        if (contentResponse == null) {
            return;
        }

        if (chapter.isFree()) {
            // 免费
            String url = contentResponse.normalBaseUrl + chapter.url;

            ChapterDownloadTask task = new ChapterDownloadTask(url, filePath, chapter.name, chapterIndex);
            task.setAnalyticsParams(bookId, chapter.id, chapterIndex + "", chapter.name);
            task.setCallback(downloadCallback);
            task.executeOnExecutor(NetExecutors.getExecutor());
        } else if (chapter.isLockType() && !isUnlocked(chapter.id)) {
            fetchChapterFile(chapter, chapterIndex);
        } else if (!"0".equals(chapter.coin) && ChapterLoader.shouldShowBuyHint(bookId) && !isUnlocked(chapter.id)) {
            ContentResponse contentResp = getContentResponse().getValue();
            if (contentResp != null && contentResp.isFullBook()) {
                FullBookData bookData = new FullBookData();
                bookData.author = author;
                bookData.BookId = bookId;
                bookData.bookName = bookName;
                bookData.chapterIndex = chapterIndex;
                bookData.needCoin = String.valueOf(contentResp.fullPrice);
                bookData.cover = cover;
                bookData.chapter = chapter;

                // Publishing the offer hands the decision to the observer; nothing is downloaded
                // here.
                getFullBookData().setValue(bookData);
            } else {
                fetchChapterFile(chapter, chapterIndex);
            }
        } else {
            buyChapter(chapter, contentResponse, filePath, chapterIndex);
        }
    }

    /**
     * Buys the whole book for this.bookId, not fullBookData.BookId. On 10000 it marks every
     * chapter of the currently loaded list unlocked before calling onSuccess.
     */
    public void buyFullBook(final FullBookData fullBookData, final FullBookBuyCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", bookId);
        String url = builder.buildUrlForTag(20011);

        httpHelper.newBuilder().setDataClass(BuyFullBookResponse.class)
                .setUrl(url)
                .setRequestCode(20011)
                .setResolver(ByteResolver.class)
                .setCacheable(true)
                .setCallback(new HttpCallback<BuyFullBookResponse>() {
                    @Override
                    public void onPulled(BuyFullBookResponse ndData) {
                        if (ndData.resultState == 10000) {
                            if (getChapters().getValue() != null) {
                                for (ContentResponse.PandaChapterInfoForBinary pandaNoteInfo : getChapters().getValue()) {
                                    markUnlocked(pandaNoteInfo.id);
                                }
                            }

                            if (callback != null) {
                                callback.onSuccess(fullBookData);
                            }
                        } else if (callback != null) {
                            callback.onError(ndData.errMsg);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable throwable) {
                        if (callback != null) {
                            callback.onError(AppContext.getContext().getString(R.string.net_error));
                        }
                    }
                })
                .request();
    }

    @Deprecated
    public MutableLiveData<MultiBuyCheckResponse.CheckMsg> getCheckMsg() {
        if (checkMsg == null) {
            checkMsg = new MutableLiveData<>();
        }
        return checkMsg;
    }

    /**
     * Read by requestMultiBuy for the start index and the completed file; no method in this class
     * sets it.
     */
    public MutableLiveData<ChapterBuyTipData> getBuyTip() {
        if (buyTip == null) {
            buyTip = new MutableLiveData<ChapterBuyTipData>();
        }
        return buyTip;
    }

    public MutableLiveData<ArrayList<ContentResponse.PandaChapterInfoForBinary>> getChapters() {
        if (chapters == null) {
            chapters = new MutableLiveData<>();
        }
        return chapters;
    }

    /**
     * Asks ChapterCache for the locked chapter's file. A non-empty path goes to
     * downloadCallback.onChapterReady, which still checks that the file exists, and an empty one
     * shows the no-network toast.
     */
    private void fetchChapterFile(final ContentResponse.PandaChapterInfoForBinary chapter, final int chapterIndex) {
        ChapterCache.loadLockedChapter(bookId, chapter.id, bookName, chapter.name, new ChapterCache.ChapterFileCallback() {
            @Override
            public void onResult(String filepath) {
                if (!TextUtils.isEmpty(filepath)) {
                    downloadCallback.onChapterReady(filepath, chapter.name, chapterIndex);
                } else {
                    Toaster.postShortRes(R.string.no_net_toast);
                }
            }
        });
    }

    /**
     * When the saved record is on this same chapter, the target carries the record's chapterId and
     * position so reading resumes there. Otherwise the chapter opens with the given id, and
     * hasRecord only says whether any record exists. For example, with a record at chapter 5 and
     * position 1200, opening 5 resumes at 1200, while opening 6 starts fresh with hasRecord true.
     */
    private void postChapterState(String filepath, final String chapterName, final int chapterIndex, final String chapterId) {
        DbExecutor.getInstance().queryBookRecord(bookId, new QueryCallback<BookRecord>() {
            @Override
            public void onComplete(BookRecord data) {
                if (data != null && data.chapterIndex == chapterIndex) {
                    ReadTarget value = new ReadTarget(filepath, chapterName, chapterIndex, null, false, bookId, data.chapterId, data.position);
                    value.hasRecord = true;
                    getChapterData().setValue(value);
                } else {
                    ReadTarget value = new ReadTarget(filepath, chapterName, chapterIndex, null, false, bookId, chapterId);
                    value.hasRecord = data != null;
                    getChapterData().setValue(value);
                }
            }
        });
    }

    public String getBookId() {
        return bookId;
    }

    public interface RechargeInterface {
        public void onNeedRecharge();
    }

    /**
     * Replaces the previous listener; passing null stops the recharge notifications.
     */
    public void setRechargeInterface(RechargeInterface rechargeIntface) {
        this.rechargeInterface = rechargeIntface;
    }

    /**
     * State comes from ChapterStateHolder instead of a field, so every instance reads and writes
     * the same BuyState.
     */
    public MutableLiveData<ReadChapterViewModel.BuyState> getChapterStates() {
        return ChapterStateHolder.getBuyState();
    }

    /**
     * Runs on the network executor and reads both LiveData values there. Cached files are deleted
     * for each loaded chapter that has an ad-unlock entry with a matching id and bInvalid set,
     * e.g. chapter id "88" matches chapterId 88 through String.valueOf. The BuyState is then
     * posted again without changes, so observers refresh.
     */
    public void refreshUnlockState() {
        NetExecutors.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                ReadChapterViewModel.BuyState value = getChapterStates().getValue();
                if (value == null) {
                    return;
                }

                ArrayList<ContentResponse.PandaChapterInfoForBinary> chapters = getChapters().getValue();
                if (chapters == null) {
                    return;
                }

                for (ContentResponse.PandaChapterInfoForBinary chapter : chapters) {
                    String cacheDir = "/download/" + StringUtils2.toSafeName(bookId);

                    // Each chapter walks its own copy of adUnlocks, taken afresh on every pass.
                    List<GetBuyChaptersInfoResponse.BuyChapterFromAd> expired = new ArrayList<>(value.adUnlocks);
                    try {
                        // drop cached files of chapters whose ad unlock has expired
                        for (int index = expired.size() - 1; index >= 0; index--) {
                            GetBuyChaptersInfoResponse.BuyChapterFromAd unlocked = expired.get(index);
                            if (chapter.id.equalsIgnoreCase(String.valueOf(unlocked.chapterId)) && unlocked.bInvalid) {
                                // Both the name-based and the id-based cache file are removed,
                                // because loadChapter accepts either one as an existing copy.
                                String cacheName = ChapterLoader.findCachedFile(cacheDir + "/" + StringUtils2.toSafeName(chapter.name) + ".zip");
                                String newName = ChapterLoader.findCachedFile(cacheDir + "/" + StringUtils2.toSafeName(chapter.id) + ".zip");
                                try {
                                    if (!TextUtils.isEmpty(cacheName)) {
                                        File tempFile = new File(cacheName);
                                        tempFile.delete();
                                    }
                                } catch (Exception e1) {
                                    LogUtils.printException(e1);
                                }
                                try {
                                    if (!TextUtils.isEmpty(newName)) {
                                        File tempFile = new File(newName);
                                        tempFile.delete();
                                    }
                                } catch (Exception e1) {
                                    LogUtils.printException(e1);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        LogUtils.printException(e1);
                    }
                }

                getChapterStates().postValue(value);
            }
        });
    }

    /**
     * Position of chapterIndex within its page, e.g. 150000 gives 50001; any index below 99999 is
     * its own offset.
     */
    public int getChapterOffset() {
        return chapterIndex % pageSize;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
