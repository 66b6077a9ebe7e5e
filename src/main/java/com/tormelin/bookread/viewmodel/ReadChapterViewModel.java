/*
 * Drives an online book reader's chapters. It loads the book's basic info, the list of bought
 * chapters and the multi-buy offers, and it loads the chapter list a page at a time into a
 * LiveData ChapterInfo. It turns a requested chapter index into a local file in one of four ways:
 * reusing a valid cached file, downloading a free chapter, buying and downloading a paid one, or
 * asking ChapterCache for a locked one. Results reach the reader either through the
 * ChapterChangeListener (onObjectReady or onChapterItemReady) or through LiveData fields that the
 * UI observes. Unlock state is read from and posted to the SingleLiveEvent returned by
 * BuyStateHolder.getUnlockState(). When a requested index is not yet in the loaded list, the open
 * paths call loadPage and retry from its callback.
 */
package com.tormelin.bookread.viewmodel;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.lib.util.UrlEncodeUtils;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.FullBookData;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.DownloadTask;
import com.tormelin.common.ChapterDownloadTask.ChapterLoadCallback;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.download.ChapterDownloader;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ShelfLiveDataHolder;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.BuyFullBookResponse;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse.BuyChapterFromAd;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.MultiBuyResponse;
import com.tormelin.content.response.Response_10111;
import com.tormelin.content.viewmodel.BuyStateHolder;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.content.viewmodel.ChapterViewModel.FullBookBuyCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import commoninterface.CommonInterfaceParams;
import chapterdata.ChapterInfo;
import chapterdata.ChapterItem;
import app.net.RequestUrlBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 目录相关viewmodel
 * 主要职责: 加载章节列表,加载章节内容,下载章节内容
 *
 */
public class ReadChapterViewModel extends BaseViewModel {

    /**
     * Chapter list of the current book, created lazily by getChapterInfoLiveData. It stays empty
     * until loadPageData delivers a page. Nearly every open, prefetch and buy path reads it to map
     * an index to a ChapterItem and its URLs.
     */
    private MutableLiveData<ChapterInfo> chapterInfo;
    /**
     * Multi-buy offers published by fetchWmlInfo. When there are one to three offers, the list
     * also carries the extra download-remaining entry built by appendDownloadAll.
     */
    private MutableLiveData<ArrayList<ContentResponse.MulityWMLInfo>> wmlInfoList;
    /**
     * Purchase tip for the current chapter. downloadMultiBuy reads its object.chapterIndex as the
     * first index to number, and its chapter name as the file whose arrival opens the chapter.
     */
    private MutableLiveData<ChapterBuyTipData> buyTip;
    /**
     * Result of requestBuyCheck. Its href is the input that downloadMultiBuy resolves into the
     * actual purchase URL, so requestBuyCheck must succeed before a multi-buy can run.
     */
    private MutableLiveData<MultiBuyCheckResponse.CheckMsg> checkMsg;
    private MutableLiveData<OnlineHanderObject> pendingObject;
    private MutableLiveData<BookBasicInfo> bookInfo;

    private String bookId;


    /**
     * Used by tryLoadChapterDefault as maxCount. Each pass that finds the chapter missing loads
     * its page and retries with one less, so with 3 there are at most three page loads before it
     * gives up without notice.
     */
    private int defaultReloadTime = 3;//默认最大重试3次
    /**
     * Page size for the chapter list. The page number is chapterIndex / pageSize + 1, so with
     * 99999 any index from 0 to 99998 falls on page 1, which starts at 0. Index 150000 gives page
     * 2, starting at 99999.
     */
    private int pageSize = 99999;
    private ChapterChangeListener chapterChangeListener;
    private MutableLiveData<ChapterItem> chapterItem;
    private MutableLiveData<Void> clearSignal;
    /** True from the reader's start until its first chapter is shown. */
    private volatile boolean loading;


    /**
     * Fraction reported by the prefetch download task. It is set with postValue because the
     * progress callback may arrive off the main thread.
     */
    public MutableLiveData<Object> progress = new MutableLiveData<>();

    /**
     * Ad-unlockable chapters from the last successful fetchBuyChapters. The same list is also
     * copied into the unlock state.
     */
    public MutableLiveData<ArrayList<BuyChapterFromAd>> adBuyChapters = new MutableLiveData<>();

    /**
     * The listener may be null, or may be replaced later through setChapterChangeListener.
     * notifyObjectReady and notifyChapterItem check it before each call.
     */
    public ReadChapterViewModel(String bookId, ChapterChangeListener chapterChangeListener) {
        this.bookId = bookId;
        this.chapterChangeListener = chapterChangeListener;
    }

    /**
     * Like the other LiveData getters here, this creates its holder on first use, so observers and
     * setters always receive the same instance.
     */
    public MutableLiveData<ChapterItem> getChapterItemLiveData() {
        if (chapterItem == null) {
            chapterItem = new MutableLiveData<>();
        }
        return chapterItem;
    }

    public MutableLiveData<Void> getClearSignalLiveData() {
        if (clearSignal == null) {
            clearSignal = new MutableLiveData<>();
        }
        return clearSignal;
    }

    /**
     * Builds the plain download list for the five chapters after chapterIndex. Each entry is a map
     * with url, filePath and name for DownloadTask. Paid chapters never enter the list: either
     * they are bought and downloaded here in quiet mode, or they are skipped. For example, with
     * index 10 it looks at 11 to 15, and a free chapter 12 yields one map.
     */
    private List prefetchable(int chapterIndex) {
        List list = new ArrayList();
        int[] reads = {chapterIndex + 1, chapterIndex + 2, chapterIndex + 3, chapterIndex + 4, chapterIndex + 5};
        ChapterItem[] chapterItem = new ChapterItem[reads.length];
        ChapterInfo info = getChapterInfoLiveData().getValue();
        // With no chapter list loaded, every slot stays null and the method returns an empty list.
        if (info != null) {
            // 记录是否已发起了一次锁定章节的预下载请求
            boolean prefetchedLocked = false;
            for (int i = 0; i < reads.length; i++) {
                ChapterItem item = info.getItem(reads[i]);
                if (item != null && !item.binary.isFree()) {
                    // A price of "0", or a chapter already in the unlocked set, costs nothing
                    // more. The quiet buy returns at once when the file is already cached, and
                    // otherwise fetches it without toasts.
                    if ("0".equals(item.binary.coin) || isUnlocked(item.binary.id)) {
                        buyAndDownload(info.getUrl(item), item.binary.name, item.getDownloadPath(bookId), reads[i], null, true);
                        item = null; //表示直接在购买里加载，不进入后续下载列表
                    } else {
                        //只对第一章尝试直接购买
                        if (i < 1 && !ChapterLoader.shouldShowBuyHint(bookId) && !item.binary.isLockType()) {
                            int coins = 0;
                            // A price that does not parse is logged and leaves coins at 0, which
                            // blocks the purchase below.
                            try {
                                coins = Integer.valueOf(item.binary.coin);
                            } catch (Throwable ex) {
                                LogUtils.logException(ex);
                            }
                            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                            // The balance counts money and gift money together. For example, a
                            // price of "30" with money 20 and giftMoney 15 gives 35, which is at
                            // least 30, so the chapter is bought. With giftMoney 5 the total is
                            // 25, and nothing is bought.
                            if (coins > 0 && userInfo != null && (userInfo.money + userInfo.giftMoney >= coins) && !prefetchedLocked) {
                                buyAndDownload(info.getUrl(item), item.binary.name, item.getDownloadPath(bookId), reads[i], null, true);
                                prefetchedLocked = true;//最多预请求购买一章
                            }
                        }
                        // Paid chapters that were not bought here are kept out of the plain
                        // download list.
                        item = null;
                    }
                }
                chapterItem[i] = item;
            }
        }
        // A slot can be non-null only if info was non-null in the first loop, so info is set
        // whenever this body runs.
        for (int i = 0; i < reads.length; i++) {
            if (chapterItem[i] == null) {
                continue;
            }
            Map<String, Object> map = new HashMap();
            map.put("url", info.getUrl(chapterItem[i]));
            map.put("filePath", chapterItem[i].getDownloadPath(info.bookId));
            map.put("name", chapterItem[i].binary.name);
            list.add(map);
        }
        return list;
    }

    /**
     * Asks CommonInterfaceManager (ids 1 and 10001) to build a request URL from the caller's map,
     * passing the tag as the input value. The URL comes back in params.value. It returns null when
     * the call result is non-zero or the value is not a String.
     */
    private String resolveUrlWithTag(HashMap<String, Object> map, Integer tag) {
        CommonInterfaceParams params = new CommonInterfaceParams();
        params.params = map;
        params.value = tag;
        int intResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, params);
        if (intResult == 0
                && params.value != null
                && params.value instanceof String) {
            return (String) params.value;
        }
        return null;
    }

    /**
     * Same lookup as resolveUrlWithTag, but the input value is a String, such as an href from a
     * server response, rather than an Integer tag.
     */
    private String resolveUrl(HashMap<String, Object> map, String value) {
        CommonInterfaceParams params = new CommonInterfaceParams();
        params.params = map;
        params.value = value;
        int intResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, params);
        if (intResult == 0
                && params.value != null
                && params.value instanceof String) {
            return (String) params.value;
        }
        return null;
    }

    /**
     * Returns null when no chapter list is loaded or the id is not in the loaded page.
     */
    private ChapterItem findChapterItem(String chapterId) {
        ChapterInfo info = getChapterInfoLiveData().getValue();
        return info != null ? info.getItemById(chapterId) : null;
    }

    /**
     * Adds a download-remaining-chapters entry only when there are one to three offers. Its href
     * is a copy of the first offer's href with typevalue forced to -1 and every other query
     * parameter kept in the order Uri reports them. For example, "a?typevalue=10&bid=7" becomes
     * "a?typevalue=-1&bid=7".
     */
    private void appendDownloadAll(ArrayList<ContentResponse.MulityWMLInfo> list) {
        if (!list.isEmpty() && list.size() < 4) {
            //追加"下载剩余全部章节"选项，typevalue 置为 -1
            ContentResponse.MulityWMLInfo info = new ContentResponse.MulityWMLInfo();
            String url = list.get(0).href;
            Uri uri = Uri.parse(url);
            // Keeps only the part before the last '?'; the query string is rebuilt below from the
            // parsed Uri.
            url = url.substring(0, url.lastIndexOf("?"));
            StringBuffer newUrl = new StringBuffer(url);
            newUrl.append("?");
            Set<String> names = uri.getQueryParameterNames();
            Iterator<String> iterator = names.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                newUrl.append(name);
                newUrl.append("=");
                // The match ignores case, so "TypeValue" is rewritten too, but it keeps the name's
                // original spelling.
                if (name.equalsIgnoreCase("typevalue")) {
                    newUrl.append("-1");
                } else {
                    // Uri.getQueryParameter returns the decoded first value for the name, so the
                    // rebuilt query carries decoded values.
                    newUrl.append(uri.getQueryParameter(name));
                }
                if (iterator.hasNext()) {
                    newUrl.append("&");
                }
            }
            info.name = AppContext.getContext().getString(R.string.download_remain_all_chapter);
            info.href = newUrl.toString();
            list.add(info);
        }
    }

    /**
     * Runs the purchase described by checkMsg. On result state 10000 it marks each bought chapter
     * unlocked and queues every bought chapter's zip in one DownloadTask. The progress listener
     * opens the tip's chapter as soon as its file exists, and the file listener rewrites names to
     * chapter names. With no checkMsg, nothing happens.
     */
    private void downloadMultiBuy() {
        MultiBuyCheckResponse.CheckMsg checkMsg = getCheckMsgLiveData().getValue();
        if (checkMsg != null) {
            HashMap<String, Object> map = new HashMap<>();
            String url = resolveUrl(map, checkMsg.href);
            // checkLogin(true) is passed to HttpHelper with the request; its effect is decided
            // there.
            httpHelper.newBuilder().resultClass(MultiBuyResponse.class)
                    .url(url)
                    .resolver(ByteResolver.class)
                    .checkLogin(true)
                    .callback(new HttpCallback<MultiBuyResponse>() {
                        @Override
                        public void onPulled(MultiBuyResponse ndData) {
                            if (ndData.resultState == 10000) {
                                DownloadTask task = new DownloadTask();
                                ChapterBuyTipData value = getBuyTipLiveData().getValue();
                                int progressIndex = -1;
                                if (value != null && value.object != null) {
                                    progressIndex = value.object.chapterIndex;
                                }
                                ArrayList list = new ArrayList();
                                for (MultiBuyResponse.MultiBuyItem item : ndData.items) {
                                    String downLoadUrl = item.downloadUrl;
                                    // The chapter id is the third underscore-separated part of
                                    // itemId. For example, "x_y_123" gives "123". With fewer than
                                    // three parts, chapterId stays empty and nothing is marked
                                    // unlocked.
                                    String[] ids = item.itemId.split("_");
                                    String chapterId = "";
                                    if (ids.length > 2) {
                                        chapterId = ids[2];
                                        markUnlocked(chapterId);
                                    }
                                    // The file-name segment lies between the last '/' and the last
                                    // '.'. Items where either is missing, or where '.' comes
                                    // before '/', are skipped and use no progress index.
                                    int start = downLoadUrl.lastIndexOf("/");
                                    int end = downLoadUrl.lastIndexOf(".");
                                    if (start <= 0 || end <= start) {
                                        continue;
                                    }
                                    String path = downLoadUrl.substring(start + 1, end);
                                    // When the chapter is in the loaded list, its name replaces
                                    // the id as the zip name and KEY_NAME. Otherwise the raw id is
                                    // used, or an empty string if none was parsed.
                                    ChapterItem chapterItem = findChapterItem(chapterId);
                                    if (chapterItem != null) {
                                        chapterId = chapterItem.binary.name;
                                    }
                                    String fileseg = "/download/" + StringUtils2.removeIllegalChars(bookId);
                                    String filePath = fileseg + "/" + chapterId + ".zip";
                                    try {
                                        // Only the file-name segment is encoded. The replace turns
                                        // any '+' in the encoded text into %20 before the URL is
                                        // reassembled from its prefix, the encoded name and the
                                        // extension.
                                        path = UrlEncodeUtils.encode(path, "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtils.logException(e);
                                    }
                                    StringBuilder downloadUrl = new StringBuilder(downLoadUrl.substring(0, start + 1));
                                    downloadUrl.append(path).append(downLoadUrl.substring(end));
                                    Map<String, String> downLoadMap = new HashMap<String, String>();
                                    //从当前章节序号起依次累加
                                    if (progressIndex >= 0) {
                                        downLoadMap.put(DownloadTask.KEY_INDEX, String.valueOf(progressIndex));
                                        progressIndex++;
                                    }
                                    downLoadMap.put(DownloadTask.KEY_URL, downloadUrl.toString());
                                    downLoadMap.put(DownloadTask.KEY_FILE_PATH, filePath);
                                    downLoadMap.put(DownloadTask.KEY_NAME, chapterId);
                                    list.add(downLoadMap);
                                }
                                task.addDownloadData(list);
                                // On each progress tick it checks whether the tip chapter's zip is
                                // now in the cache. The first time it is there, it sets the path
                                // on the tip's object and notifies the reader. isReaded stops
                                // repeat notifications.
                                task.setProgressListener(new DownloadTask.ProgressListener() {
                                    @Override
                                    public void onProgress(float progress) {
                                        ChapterBuyTipData value = getBuyTipLiveData().getValue();
                                        if (value != null) {
                                            String fileseg = "/download/" + StringUtils2.removeIllegalChars(bookId);
                                            String filePath = fileseg + "/" + value.chapter.name + ".zip";
                                            filePath = ChapterLoader.findCachedFile(filePath);
                                            if (!TextUtils.isEmpty(filePath) && !value.isReaded) {
                                                value.object.setPath(filePath);
                                                ReadChapterViewModel.this.notifyObjectReady(value.object);
                                                value.isReaded = true;
                                            }
                                        }
                                    }
                                });
                                task.setFileListener(new DownloadTask.FileListener() {
                                    // Chapters fetched by this listener, kept for the task's
                                    // lifetime so that later files on the same page need no
                                    // further request.
                                    public List<ChapterItem> chapterItems = new ArrayList<ChapterItem>();

                                    @Override
                                    public void onFileReady(Map<String, String> map) {
                                        // Entries queued without an index, which happens when
                                        // there was no tip, keep the path and name they were
                                        // queued with.
                                        String strIndex = map.get(DownloadTask.KEY_INDEX);
                                        if (TextUtils.isEmpty(strIndex)) {
                                            return;
                                        }
                                        int chapterIndex = Integer.valueOf(strIndex);
                                        ChapterItem cItem = null;
                                        for (ChapterItem chapterItem : chapterItems) {
                                            if (chapterItem.index == chapterIndex) {
                                                cItem = chapterItem;
                                                break;
                                            }
                                        }
                                        if (cItem == null) {
                                            //当前缓存没找到该章节，按所在页重新拉取章节列表
                                            int pi = (chapterIndex / pageSize) + 1;
                                            HashMap<String, Object> map1 = new HashMap<String, Object>();
                                            map1.put("BookId", bookId);
                                            map1.put("ps", pageSize);
                                            map1.put("pi", pi);
                                            String url = resolveUrlWithTag(map1, 1007);
                                            // The first index on that page. Items are numbered
                                            // from it, so cItem is the item whose running index
                                            // equals chapterIndex.
                                            int index = pageSize * (pi - 1);
                                            ContentResponse response = HttpHelper.Companion.getInstance().newBuilder()
                                                    .resultClass(ContentResponse.class)
                                                    .url(url)
                                                    .requestCode(1007)
                                                    .resolver(ByteResolver.class)
                                                    .sync(true)
                                                    .execute();
                                            if (response != null && response.resultState == 10000) {
                                                for (ContentResponse.PandaChapterInfoForBinary pandaChapterInfoForBinary : response.pandanotes) {
                                                    ChapterItem chapterItem = new ChapterItem(pandaChapterInfoForBinary, index);
                                                    chapterItem.detail = response.getByChapterId(pandaChapterInfoForBinary.id);
                                                    if (chapterIndex == index) {
                                                        cItem = chapterItem;
                                                    }
                                                    chapterItems.add(chapterItem);
                                                    index++;
                                                }
                                            }
                                        }
                                        // Points the entry at the chapter-name zip path, matching
                                        // the naming used by getDownloadPath-style paths elsewhere
                                        // in this class.
                                        if (cItem != null) {
                                            String fileseg = "/download/" + StringUtils2.removeIllegalChars(bookId);
                                            String filePath = fileseg + "/" + cItem.binary.name + ".zip";
                                            map.put(DownloadTask.KEY_FILE_PATH, filePath);
                                            map.put(DownloadTask.KEY_NAME, cItem.binary.name);
                                        }
                                    }
                                });
                                task.executeOnExecutor(NetExecutors.getExecutor());
                            }
                            // The server's errMsg is shown for every pulled response, including
                            // result state 10000.
                            Toaster.showShort(ndData.errMsg);
                        }

                        @Override
                        public void onError(int resultCode, @Nullable Throwable throwable) {

                        }
                    })
                    .execute();
        }

    }

    /**
     * Later requests, cache keys and download folders use the new id. ChapterInfo is not reset
     * here, but loadPageData drops pages that arrive for any other book id.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /** The model's request helper: the reader cancels its requests when it closes. */
    public HttpHelper getRequestHolder() {
        return httpHelper;
    }

    /** ChapterCache keeps a book's chapters under its id. */
    public String getCacheKey() {
        return bookId;
    }

    /** The reader opens at chapterIndex: the list page holding it is loaded. */
    public void setStartOffset(int chapterIndex) {
        loading = true;
        preloadPage(chapterIndex);
    }

    /** A chapter is shown: the opening load is over. */
    public void resetState() {
        loading = false;
    }

    /** Loads the book's info, its bought chapters and its multi-buy offers for the observers. */
    public void loadData() {
        fetchBookInfo();
        fetchBuyChapters();
        fetchWmlInfo();
    }

    public void setChapterChangeListener(ChapterChangeListener chapterChangeListener) {
        this.chapterChangeListener = chapterChangeListener;
    }

    public MutableLiveData<MultiBuyCheckResponse.CheckMsg> getCheckMsgLiveData() {
        if (checkMsg == null) {
            checkMsg = new MutableLiveData<>();
        }
        return checkMsg;
    }

    public MutableLiveData<BookBasicInfo> getBookInfoLiveData() {
        if (bookInfo == null) {
            bookInfo = new MutableLiveData<>();
        }
        return bookInfo;
    }

    /**
     * Falls back to the book id until the book info arrives. Cache paths built from this value, as
     * in buyAndDownload and ChapterCache calls, therefore differ before and after that load.
     */
    public String getBookName() {
        BookBasicInfo info = getBookInfoLiveData().getValue();
        return info != null ? info.bookName : bookId;
    }

    public MutableLiveData<ChapterBuyTipData> getBuyTipLiveData() {
        if (buyTip == null) {
            buyTip = new MutableLiveData<>();
        }
        return buyTip;
    }

    public MutableLiveData<ChapterInfo> getChapterInfoLiveData() {
        if (chapterInfo == null) {
            chapterInfo = new MutableLiveData<>();
        }
        return chapterInfo;
    }

    private MutableLiveData<FullBookData> fullBookData;

    public MutableLiveData<FullBookData> getFullBookLiveData() {
        if (fullBookData == null) {
            fullBookData = new MutableLiveData<>();
        }
        return fullBookData;
    }

    public MutableLiveData<ArrayList<ContentResponse.MulityWMLInfo>> getWmlInfoLiveData() {
        if (wmlInfoList == null) {
            wmlInfoList = new MutableLiveData<>();
        }
        return wmlInfoList;
    }

    public MutableLiveData<OnlineHanderObject> getPendingObjectLiveData() {
        if (pendingObject == null) {
            pendingObject = new MutableLiveData<>();
        }
        return pendingObject;
    }

    /**
     * 当前章节列表中是否已有该章节
     */
    private boolean hasChapter(final int chapterIndex) {
        ChapterInfo info = getChapterInfoLiveData().getValue();
        if (info == null) {
            return false;
        }
        return (info.getItem(chapterIndex) != null);
    }

    /**
     * Asks ChapterCache for the locked chapter's file. A non-empty path is set on the object along
     * with the item's index, and the reader is notified. An empty path shows the no-network toast
     * and calls jumpCallback.complete(). With a null chapterObject the result is ignored.
     */
    private void openLockedChapter(final OnlineHanderObject chapterObject, final JumpCallback jumpCallback, final ChapterItem item) {
        ChapterCache.requestChapterFile(bookId, item.binary.id, getBookName(), item.binary.name, new ChapterCache.ChapterFileCallback() {
            @Override
            public void onChapterFile(String path) {
                if (chapterObject != null) {
                    if (!TextUtils.isEmpty(path)) {
                        chapterObject.setPath(path);
                        chapterObject.chapterIndex = item.index;
                        notifyObjectReady(chapterObject);
                    } else {
                        Toaster.showShortRes(R.string.no_net_toast);
                        if (jumpCallback != null) {
                            jumpCallback.complete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens chapterIndex in the reader in this order. First it reuses a cached file, checking the
     * cache path and then the download path, and deletes a file that fails the validity check.
     * Then a free chapter is downloaded. A lock-type chapter not yet unlocked goes to
     * ChapterCache. A paid chapter is bought when its price is "0", the buy hint is off, or it is
     * already unlocked. Otherwise the full-book offer is published, or the locked path is used.
     * useChapterPack is only passed on in the retry.
     */
    public void openChapterInternal(final int chapterIndex, final OnlineHanderObject chapterObject, final boolean useChapterPack, final JumpCallback jumpCallback) {
        boolean chapterCheck = hasChapter(chapterIndex);
        ChapterInfo info = getChapterInfoLiveData().getValue();
        ChapterItem item = info != null ? info.getItem(chapterIndex) : null;
        if (item != null) {
            String filePath = ChapterLoader.findCachedFile(item.getCacheFile(info.bookId));
            if (TextUtils.isEmpty(filePath)) {
                filePath = ChapterLoader.findCachedFile(item.getDownloadPath(info.bookId));
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!ClickUtils.isInvalidFile(file)) {
                    chapterObject.setPath(filePath);
                    notifyObjectReady(chapterObject);
                    return;
                } else {
                    // The invalid file is removed and control falls through to fetch a fresh copy.
                    file.delete();
                }
            }
            if (chapterCheck) {
                if (item.binary.isFree()) {
                    // On failure the no-network toast is shown and jumpCallback.complete() lets
                    // the caller end its pending jump.
                    ChapterDownloader.downloadChapterFile(info.getUrl(item), item.getDownloadPath(info.bookId), item.binary.name, chapterIndex, true, false, new ChapterLoadCallback() {
                        @Override
                        public void onSuccess(String path, String chapter, int index) {
                            chapterObject.setPath(path);
                            notifyObjectReady(chapterObject);
                        }

                        @Override
                        public void onFailed(String path, String chapter, int index) {
                            super.onFailed(path, chapter, index);
                            Toaster.showShort(AppContext.context.getString(R.string.no_net_toast));
                            if (jumpCallback != null) {
                                jumpCallback.complete();
                            }
                        }
                    }, bookId, item.binary.id);
                } else {
                    if (item.binary.isLockType() && !isUnlocked(item.binary.id)) {
                      openLockedChapter(chapterObject, jumpCallback, item);
                    } else {
                        if ("0".equals(item.binary.coin)
                                || !ChapterLoader.shouldShowBuyHint(bookId)
                                || isUnlocked(item.binary.id)) {
                            // Effectively-final copy of item for use inside the callback.
                            ChapterItem itemRef = item;
                            downloadChapter(info.getUrl(item), item.binary.name, item.getDownloadPath(info.bookId), chapterIndex, new ChapterLoadCallback() {
                                @Override
                                public void onSuccess(String path, String chapter, int index) {
                                    markUnlocked(itemRef.binary.id);
                                    chapterObject.setPath(path);
                                    chapterObject.chapterIndex = itemRef.index;
                                    notifyObjectReady(chapterObject);
                                }

                                @Override
                                public void onFailed(String path, String chapter, int index) {
                                    super.onFailed(path, chapter, index);
                                    if (jumpCallback != null) {
                                        jumpCallback.complete();
                                    }
                                }

                                // An empty path here means the purchase could not go ahead, and
                                // the clear signal is raised for observers. A non-empty path opens
                                // the chapter like onSuccess does.
                                @Override
                                public void onBuyResult(String path) {
                                    if (TextUtils.isEmpty(path)) {
                                        getClearSignalLiveData().setValue(null);
                                    } else {
                                        chapterObject.setPath(path);
                                        chapterObject.chapterIndex = itemRef.index;
                                        notifyObjectReady(chapterObject);
                                    }
                                }
                            });
                        } else {
                            // A paid chapter that needs the buy hint gets the full-book offer only
                            // when both the chapter list and the book info are loaded and the list
                            // reports itself locked. needCoin comes from the list. Otherwise the
                            // chapter is treated as locked.
                            ChapterInfo text = getChapterInfoLiveData().getValue();
                            BookBasicInfo info1 = getBookInfoLiveData().getValue();
                            if (text != null && info1 != null && text.isLocked()) {
                                FullBookData data = new FullBookData();
                                data.author = info1.authorName;
                                data.BookId = bookId;
                                data.bookName = info1.bookName;
                                data.chapterIndex = chapterIndex;
                                data.needCoin = String.valueOf(text.needCoin);
                                data.cover = info1.imgUrl;
                                data.readChapter = item;
                                data.object = chapterObject;
                                getFullBookLiveData().setValue(data);
                            } else {
                                openLockedChapter(chapterObject, jumpCallback, item);
                            }
                        }
                    }
                }
            }
        } else {
            // The item is missing from the loaded page but lies inside the book's total count. The
            // method loads the page holding it and runs again from the callback.
            if (chapterIndex >= 0 && info != null && info.getCount() > chapterIndex) {
                loadPage(chapterIndex, new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        openChapterInternal(chapterIndex, chapterObject, useChapterPack, jumpCallback);
                    }
                });
            } else {
                // An index outside the book, or a missing chapter list, is reported to the reader
                // as a null object.
                notifyObjectReady(null);
            }
        }
    }

    /**
     * Loads the book's basic info under request tag 40004. The cache file name is a hash of the
     * resolved URL, so each distinct URL gets its own cache. A null result from the callback is
     * also set, which makes getBookName fall back to the id.
     */
    public void fetchBookInfo() {
        HashMap<String, Object> map = new HashMap<>();
        Integer tag = 40004;
        map.put("resType", 5);
        map.put("resId", bookId);
        String url = resolveUrlWithTag(map, tag);
        String path = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));
        if (!TextUtils.isEmpty(url)) {
            httpHelper.newBuilder().resultClass(BookBasicInfo.class)
                    .requestCode(tag)
                    .cachePath(path)
                    .url(url)
                    .resolver(ByteResolver.class)
                    .callback(new HttpCallback<BookBasicInfo>() {

                        @Override
                        public void onPulled(@Nullable BookBasicInfo ndData) {
                            getBookInfoLiveData().setValue(ndData);
                        }

                        @Override
                        public void onError(int resultCode, @Nullable Throwable throwable) {

                        }
                    }).execute();
        }
    }


    /**
     * Loads the chapters the user owns and the ad-unlockable chapters under code 20005. On result
     * state 10000 it replaces both sets in the shared unlock state, reusing the existing object
     * when there is one. Ids arrive as Longs and are stored as decimal strings so that they match
     * binary.id lookups.
     */
    public void fetchBuyChapters() {
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.append("BookId", bookId);
        String url = builder.build(20005);
        String filePath = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", UrlSignHelper.getParamsHash(url)));
        httpHelper.newBuilder().resultClass(GetBuyChaptersInfoResponse.class)
                .resolver(ByteResolver.class)
                .url(url)
                .requestCode(20005)
                .cachePath(filePath)
                .checkLogin(true)
                .callback(new HttpCallback<GetBuyChaptersInfoResponse>() {
                    @Override
                    public void onPulled(@Nullable GetBuyChaptersInfoResponse ndData) {
                        if (ndData.resultState == 10000) {
                            List unlockedChapters = new ArrayList();
                            for (Long id : ndData.items) {
                                unlockedChapters.add(String.valueOf(id.longValue()));
                            }
                            UnlockState state = getUnlockStateLiveData().getValue();
                            if (state == null) {
                                state = new UnlockState();
                            }
                            // Clearing before adding means ids added locally by markUnlocked but
                            // absent from this response are dropped.
                            state.unlockedIds.clear();
                            state.unlockedIds.addAll(unlockedChapters);
                            state.adItems.clear();
                            state.adItems.addAll(ndData.adItems);
                            getUnlockStateLiveData().postValue(state);
                            adBuyChapters.postValue(ndData.adItems);
                        }
                    }

                    @Override
                    public void onError(int resultCode, @Nullable Throwable throwable) {

                    }
                })
                .execute();
    }

    /**
     * Loads the page holding chapterIndex through ChapterLoader and replaces ChapterInfo's items
     * with that page alone. For example, with pageSize 99999, index 5 loads page 1 and numbers
     * items from 0. forcePull is not passed on to the loader.
     */
    public void loadPageData(int chapterIndex, final LoadCallback loadCallback, boolean forcePull) {
        int pageIndex = chapterIndex / pageSize + 1;
        int startIndex = pageSize * (pageIndex - 1);
        ChapterLoader.loadChapter(bookId, pageIndex, pageSize, new ChapterLoader.ChapterLoadListener() {
            @Override
            public void onChapterLoaded(String book_id, ContentResponse data) {
                // Ignores pages for any book other than the current bookId, such as late replies
                // after setBookId.
                if (TextUtils.isEmpty(book_id) || !book_id.equalsIgnoreCase(bookId)) {
                    return;
                }
                int preIndex = startIndex;
                ChapterInfo info = getChapterInfoLiveData().getValue();
                if (info == null) {
                    info = new ChapterInfo(bookId);
                }
                info.setContent(data);
                info.setBookId(bookId);
                List<ChapterItem> items = new ArrayList<>();
                for (ContentResponse.PandaChapterInfoForBinary pandaChapterInfoForBinary : data.pandanotes) {
                    ChapterItem item = new ChapterItem(pandaChapterInfoForBinary, preIndex);
                    item.detail = data.getByChapterId(pandaChapterInfoForBinary.id);
                    items.add(item);
                    preIndex++;
                }
                info.setItems(items);
                getChapterInfoLiveData().setValue(info);

                // Forwards the raw chapter list to the chapter list screen when one was attached
                // with setChapterListViewModel.
                if (chapterListViewModel != null && chapterListViewModel.getChapters() != null) {
                    chapterListViewModel.getChapters().postValue(data.pandanotes);
                }

                // The callback runs only after ChapterInfo has been updated, so retries that call
                // getItem see the new page.
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
            }
        }, false);
    }

    /**
     * Loads the multi-buy offers under tag 10111, resolving the URL the same way resolveUrlWithTag
     * does. On result state 10000 it appends the download-remaining entry, publishes the list and
     * also stores it on the current ChapterInfo, if any.
     */
    public void fetchWmlInfo() {
        CommonInterfaceParams params = new CommonInterfaceParams();
        HashMap<String, Object> map = new HashMap<>();
        Integer tag = 10111;
        map.put("BookId", bookId);
        params.params = map;
        params.value = tag;
        int intResult = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, params);
        String url = null;
        if (intResult == 0
                && params.value != null
                && params.value instanceof String) {
            url = (String) params.value;
        }
        if (!TextUtils.isEmpty(url)) {
            httpHelper.newBuilder().resultClass(Response_10111.class)
                    .requestCode(tag)
                    .url(url)
                    .resolver(ByteResolver.class)
                    .checkLogin(true)
                    .callback(new HttpCallback<Response_10111>() {
                        @Override
                        public void onPulled(Response_10111 ndData) {
                            if (ndData.resultState == 10000) {
                                appendDownloadAll(ndData.pandaMulityWMLInfoList);
                                getWmlInfoLiveData().setValue(ndData.pandaMulityWMLInfoList);
                                if (getChapterInfoLiveData().getValue() != null) {
                                    getChapterInfoLiveData().getValue().wmlInfoList = ndData.pandaMulityWMLInfoList;
                                }
                            }
                        }

                        @Override
                        public void onError(int resultCode, @Nullable Throwable throwable) {

                        }
                    })
                    .execute();
        }
    }

    /**
     * Without a listener, this and notifyChapterItem do nothing.
     */
    public void notifyObjectReady(OnlineHanderObject chapterObject) {
        if (chapterChangeListener != null) {
            chapterChangeListener.onObjectReady(chapterObject);
        }
    }

    public void notifyChapterItem(ChapterItem chapterItem) {
        if (chapterChangeListener != null) {
            chapterChangeListener.onChapterItemReady(chapterItem);
        }
    }

    /**
     * 预缓存并下载
     */
    public void prefetchChapters(int chapterIndex) {
        // Paid chapters in range are already handled inside prefetchable; the list holds only
        // chapters to download as they are.
        List list = prefetchable(chapterIndex);
        DownloadTask task = new DownloadTask();
        // The weak reference keeps the running download task from holding this viewmodel. Progress
        // is posted only while ChapterLoader is not downloading the book.
        WeakReference<ReadChapterViewModel> vmRef = new WeakReference<>(ReadChapterViewModel.this);
        task.setProgressListener(new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                ReadChapterViewModel vm = vmRef.get();
                if (vm != null && !ChapterLoader.isDownloading(vm.bookId)) {
                    vm.progress.postValue(progress);
                }
            }
        });
        task.addDownloadData(list);
        task.executeOnExecutor(NetExecutors.getExecutor());
    }

    /**
     * 将章节标记为已解锁
     */
    public void markUnlocked(String chapterId) {
        // With no state yet, a new one is created and posted, so this also works before
        // fetchBuyChapters replies. postValue lets it be called from any thread.
        UnlockState state = getUnlockStateLiveData().getValue();
        if (state == null) {
            state = new UnlockState();
        }
        state.unlockedIds.add(chapterId);
        // 同时从广告购买列表移除
        ArrayList<BuyChapterFromAd> adList = state.adItems;
        if (adList != null) {
            // removeIf needs API 24 (N). Older devices get the same removal through the iterator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                adList.removeIf(ad -> {
                    return matchesChapterId(chapterId, ad);
                });
            } else {
                for (Iterator<BuyChapterFromAd> iterator = adList.iterator(); iterator.hasNext(); ) {
                    BuyChapterFromAd ad = iterator.next();
                    if (matchesChapterId(chapterId, ad)) {
                        iterator.remove();
                    }
                }
            }
        }
        getUnlockStateLiveData().postValue(state);
        // One event is logged per call, so buyFullBook logs one for each chapter it unlocks.
        AnalyticsLoader.createDispatcher().logEvent("UnlockChapters");
    }

    /**
     * Compares the ad's chapterId as a string with the given id, ignoring case.
     */
    private static boolean matchesChapterId(String chapterId, BuyChapterFromAd ad) {
        return String.valueOf(ad.chapterId).equalsIgnoreCase(chapterId);
    }

    /**
     * Buys a chapter if needed, then downloads its zip to filePath. Quiet mode returns at once
     * when the file is cached and shows no error toasts. In non-quiet mode, a cached file is
     * handed to the callback directly. On result state 10000 the balance is refreshed, the
     * download URL's file name is encoded, the file is downloaded, and the chapter is marked
     * unlocked. States 10011 and 10015 pass a ChapterCache message through onSuccess. An empty url
     * does nothing and calls nothing.
     */
    public void buyAndDownload(String url, String chapterName, String filePath, int chapterIndex, ChapterLoadCallback callback, boolean quiet) {
        if (quiet && !TextUtils.isEmpty(ChapterLoader.findCachedFile(filePath))) {
            return;
        }
        // A cached file with no callback does not return here, so the purchase request is still
        // sent.
        if (!quiet && !TextUtils.isEmpty(ChapterLoader.findCachedFile(filePath)) && callback != null) {
            callback.onSuccess(ChapterLoader.findCachedFile(filePath), chapterName, chapterIndex);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            String bookName = getBookName();
            // The response is saved under a cache path built from the book name and chapter name.
            // getBookName may still be the book id at this point.
            String path = ChapterCache.getCachePath(bookName, chapterName);
            this.httpHelper
                    .newBuilder()
                    .resultClass(BuyResponse.class)
                    .url(url)
                    .resolver(ByteResolver.class)
                    .checkLogin(true)
                    .cachePath(path).
                    saveToCache(Boolean.TRUE)
                    .callback(new HttpCallback<BuyResponse>() {
                        @Override
                        public void onPulled(@Nullable BuyResponse ndData) {
                            if (ndData == null) {
                                return;
                            }
                            int resultState = ndData.resultState;
                            if (resultState == 10000) {
                                // The stored balance is updated only when both money and gift
                                // money are positive. Otherwise ChapterCache.clearMoney() is
                                // called.
                                if (ndData.money > 0 && ndData.giftMoney > 0) {
                                    UserInfoData userinfo = UserManager.getInstance().getUserInfo();
                                    if (userinfo != null) {
                                        userinfo.money = ndData.money;
                                        userinfo.giftMoney = ndData.giftMoney;
                                    }
                                    ChapterCache.updateMoney(ndData.money, ndData.giftMoney);
                                } else {
                                    ChapterCache.clearMoney();
                                }
                                int start = ndData.downloadUrl.lastIndexOf("/");
                                int end = ndData.downloadUrl.lastIndexOf(".");
                                // Same file-name encoding as in downloadMultiBuy: only the segment
                                // between the last '/' and '.' is encoded, with '+' turned into
                                // %20. A URL without that shape is used unchanged.
                                if (start > 0 && end > start) {
                                    String path = ndData.downloadUrl.substring(start + 1, end);
                                    try {
                                        path = UrlEncodeUtils.encode(path, "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtils.logException(e);
                                    }
                                    ndData.downloadUrl = new StringBuilder(ndData.downloadUrl.substring(0, start + 1)).append(path).append(ndData.downloadUrl.substring(end)).toString();
                                }
                                ChapterDownloader.downloadChapterFile(ndData.downloadUrl, filePath, chapterName, chapterIndex, true, false, new ChapterLoadCallback() {
                                    @Override
                                    public void onSuccess(String path, String chapter, int index) {
                                        ChapterCache.removeCachedChapter(getBookName(), chapter);
                                        if (callback != null) {
                                            callback.onSuccess(path, chapter, index);
                                        }
                                        //解锁当前章节
                                        try {
                                            // The unlock is done by index after the download. If
                                            // no chapter list is loaded, the resulting exception
                                            // is caught and only logged.
                                            ChapterItem chapterItem = getChapterInfoLiveData().getValue().getItem(index);
                                            if (chapterItem != null) {
                                                markUnlocked(chapterItem.binary.id);
                                            }
                                        } catch (Exception ex) {
                                            LogUtils.logException(ex);
                                        }
                                    }
                                }, bookId, "");
                            } else if (resultState == 10011
                                    || resultState == 10015) {
                                // In these states the callback's onSuccess receives ChapterCache's
                                // built message in place of a file path.
                                String newUrl = ChapterCache.buildInsufficientMessage(getBookName(), chapterName, ndData.forAmountNotEnough.fewLines);
                                if (callback != null) {
                                    callback.onSuccess(newUrl, chapterName, chapterIndex);
                                }
                            } else {
                                if (!quiet) {
                                    Toaster.showShort(ndData.errMsg);
                                    if (callback != null) {
                                        callback.onFailed(filePath, chapterName, chapterIndex);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int resultCode, @Nullable Throwable throwable) {
                            if (!quiet) {
                                Toaster.showShort(AppContext.getContext().getString(R.string.net_error));
                            }
                        }
                    })
                    .execute();
        }
    }

    /**
     * Asks the server to check a multi-buy for the tip's chapter, using BookId and ChapterId to
     * resolve the URL. On result state 10000 the check item is stored for downloadMultiBuy. On
     * 10011 or 10015 onBuyResult("") is called, which in openChapterInternal raises the clear
     * signal. The errMsg toast is shown for every reply.
     */
    public void requestBuyCheck(String url, ChapterBuyTipData buyInfo, ChapterLoadCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BookId", bookId);
        map.put("ChapterId", buyInfo.chapter.id);
        url = resolveUrl(map, url);
        httpHelper.newBuilder()
                .resultClass(MultiBuyCheckResponse.class)
                .url(url)
                .resolver(ByteResolver.class)
                .checkLogin(true)
                .callback(new HttpCallback<MultiBuyCheckResponse>() {
                    @Override
                    public void onPulled(MultiBuyCheckResponse ndData) {
                        if (ndData.resultState == 10000) {
                            getCheckMsgLiveData().setValue(ndData.item);
                        } else if (ndData.resultState == 10011
                                || ndData.resultState == 10015) {
                            if (callback != null) {
                                callback.onBuyResult("");
                            }
                        }
                        Toaster.showShort(ndData.errMsg);
                    }

                    @Override
                    public void onError(int resultCode, @Nullable Throwable throwable) {

                    }
                })
                .execute();
    }

    /**
     * Checking the box adds the book to the no-hint list, so later paid chapters pass the
     * shouldShowBuyHint checks and are bought directly. The multi-buy download runs whether or not
     * the box is checked.
     */
    public void onBuyTipChanged(boolean checked) {
        if (checked) {
            ChapterLoader.addBuyNoHint(bookId);
        }
        downloadMultiBuy();
    }

    /**
     * Buys the whole book under tag 20011. On result state 10000 every item in the loaded
     * ChapterInfo page is marked unlocked before the callback receives the same data object. Other
     * states pass errMsg, and network errors pass the net_error string.
     */
    public void buyFullBook(FullBookData data, FullBookBuyCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BookId", bookId);
        Integer tag = 20011;
        String url = resolveUrlWithTag(map, tag);
        httpHelper.newBuilder()
                .resultClass(BuyFullBookResponse.class)
                .requestCode(tag)
                .url(url)
                .resolver(ByteResolver.class)
                .checkLogin(true)
                .callback(new HttpCallback<BuyFullBookResponse>() {
                    @Override
                    public void onPulled(BuyFullBookResponse ndData) {
                        if (ndData.resultState == 10000) {
                            if (getChapterInfoLiveData().getValue() != null) {
                                List<ChapterItem> items = getChapterInfoLiveData().getValue().items;
                                for (ChapterItem item : items) {
                                    markUnlocked(item.binary.id);
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(ndData.errMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(int resultCode, @Nullable Throwable throwable) {
                        if (callback != null) {
                            callback.onError(AppContext.getContext().getString(R.string.net_error));
                        }
                    }
                })
                .execute();
    }

    /**
     * Unlocked chapter ids plus the ad-unlockable chapter list, held by BuyStateHolder's
     * SingleLiveEvent and changed in place by markUnlocked and fetchBuyChapters.
     */
    public static class UnlockState {
        /**
         * elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do
         * not affect isFresh.
         */
        private long createdAt = SystemClock.elapsedRealtime();
        public Set<String> unlockedIds = new HashSet();
        public ArrayList<BuyChapterFromAd> adItems = new ArrayList<>();

        @Nullable
        public BuyChapterFromAd findAdItem(String chapterId) {
            if (TextUtils.isEmpty(chapterId)) return null;
            for (BuyChapterFromAd ad : adItems) {
                if (chapterId.equals(String.valueOf(ad.chapterId))) {
                    return ad;
                }
            }
            return null;
        }

        /**
         * Returns bInvalid of the first matching ad, or false when no ad matches.
         */
        public boolean isAdInvalid(String chapterId) {
            for (BuyChapterFromAd ad : adItems) {
                if (chapterId.equals(String.valueOf(ad.chapterId))) {
                    return ad.bInvalid;
                }
            }
            return false;
        }

        /**
         * Same lookup as isAdInvalid, but returns false at once for a null or empty id.
         */
        public boolean isAdInvalidChecked(String chapterId) {
            if (TextUtils.isEmpty(chapterId)) {
                return false;
            }
            for (BuyChapterFromAd ad : adItems) {
                if (chapterId.equals(String.valueOf(ad.chapterId))) {
                    return ad.bInvalid;
                }
            }
            return false;
        }

        public boolean isFresh() {
            // Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000. A state at exactly that
            // age still counts as fresh.
            return SystemClock.elapsedRealtime() - createdAt <= 4 * 60 * 60 * 1000L;
        }
    }

    /**
     * False until some unlock state exists, so before fetchBuyChapters or markUnlocked has run,
     * every paid chapter counts as locked.
     */
    private boolean isUnlocked ( String chapId){
        UnlockState s = getUnlockStateLiveData().getValue();
        return s != null && s.unlockedIds.contains(chapId);
    }

    private ChapterViewModel chapterListViewModel;

    public void setChapterListViewModel(ChapterViewModel viewModel) {
        this.chapterListViewModel = viewModel;
    }

    // 使用自定义的重试次数
    public void tryLoadChapterWithRetry ( int chapterIndex, int maxTime){
        tryLoadChapterWithListener(chapterIndex, maxTime, null);
    }

    public void tryLoadChapterDefault ( final int chapterIndex){
        tryLoadChapterWithRetry(chapterIndex, defaultReloadTime);
    }

    public void addToBookshelf (String chapterId){
        ShelfLiveDataHolder.addToShelf(bookId, chapterId, new Runnable() {
            @Override
            public void run() {
                // 埋点：加入书架
                AnalyticsLoader.createDispatcher().logEvent("AddToBookshelf");
            }
        });
    }

    public void preloadPage ( int chapterIndex){
        loadPage(chapterIndex, null);
    }

    public void loadPage ( int chapterIndex, LoadCallback loadCallback){
        loadPageData(chapterIndex, loadCallback, false);
    }

    /**
     * The current buy-hint setting is passed in as tryLoadChapter's text flag. When it is true,
     * paid chapters are fetched through ChapterCache rather than bought.
     */
    public void tryLoadChapterWithListener ( int chapterIndex, int reloadMaxTime, ChapterChangeListener listener){
        tryLoadChapter(chapterIndex, reloadMaxTime, ChapterLoader.shouldShowBuyHint(bookId), listener);
    }

    public void downloadChapter (String url, String chapterName, String filePath, int chapterIndex, ChapterLoadCallback callback){

        buyAndDownload(url, chapterName, filePath, chapterIndex, callback, false);
    }

    public void openChapter ( int chapterIndex, OnlineHanderObject
    object, JumpCallback jumpCallback){
        openChapterInternal(chapterIndex, object, false, jumpCallback);
    }

    /**
     * Called on the failure paths of openChapterInternal and openLockedChapter so the caller can
     * end a pending chapter jump.
     */
    public interface JumpCallback {
        void complete();
    }

    /**
     * Loads chapterIndex for listener-based readers. If the item is not in the loaded page, the
     * method loads that page and retries with maxCount - 1, stopping silently at 0. For example,
     * maxCount 3 allows three page loads. Once found, it reuses a valid local file, downloads a
     * free chapter, buys a paid one when text is false and the chapter is not locked, or else asks
     * ChapterCache.
     */
    public void tryLoadChapter ( final int chapterIndex, final int maxCount,boolean text,
    final ChapterChangeListener changeListener){
        boolean chapterCheck = hasChapter(chapterIndex);
        LogUtils.logDebug(this, "tryLoadChapter==========================" + chapterIndex + ",reloadMaxTime:" + maxCount + "==============chapterCheck=" + chapterCheck);
        if (!chapterCheck) {
            if (maxCount <= 0) {
                return;
            } else {
                loadPage(chapterIndex, new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        tryLoadChapter(chapterIndex, maxCount - 1, text, changeListener);
                    }
                });
            }
        } else {
            ChapterInfo info = getChapterInfoLiveData().getValue();
            if (info != null) {
                final ChapterItem item = info.getItem(chapterIndex);
                // findLocalFile returns null when no local copy exists. A copy that fails the path
                // check is deleted, and the chapter is fetched again.
                String cacheFile = item.findLocalFile(bookId);
                if (cacheFile != null) {
                    if (!ClickUtils.isInvalidPath(cacheFile)) {
                        item.filePath = cacheFile;
                        if (changeListener != null) {
                            changeListener.onChapterItemReady(item);
                        } else {
                            notifyChapterItem(item);
                        }
                        return;
                    }
                    new File(cacheFile).delete();
                }
                if (item.binary.isFree()) {
                    ChapterDownloader.downloadChapterFile(info.getUrl(item), item.getDownloadPath(bookId), item.binary.name, chapterIndex, true, false, new ChapterLoadCallback() {
                        @Override
                        public void onSuccess(String path, String chapter, int index) {
                            item.filePath = path;
                            if (changeListener != null) {
                                changeListener.onChapterItemReady(item);
                            } else {
                                notifyChapterItem(item);
                            }
                        }
                    }, bookId, item.binary.id);
                } else {
                    // With text false and the chapter not lock type or already unlocked, the paid
                    // chapter is bought quietly. When none of the three buy conditions hold,
                    // nothing happens.
                    if (!text && (!item.binary.isLockType() || isUnlocked(item.binary.id))) {
                        if ("0".equals(item.binary.coin)
                                || !ChapterLoader.shouldShowBuyHint(bookId)
                                || isUnlocked(item.binary.id)) {
                            buyAndDownload(info.getUrl(item), item.binary.name, item.getDownloadPath(bookId), chapterIndex, new ChapterLoadCallback() {
                                @Override
                                public void onSuccess(String path, String chapter, int index) {
                                    item.filePath = path;
                                    if (changeListener != null) {
                                        changeListener.onChapterItemReady(item);
                                    } else {
                                        notifyChapterItem(item);
                                    }
                                    markUnlocked(item.binary.id);
                                }
                            }, true);
                        }
                    } else if (changeListener == null) {
                        // With no listener, the request goes through openLockedChapter with a null
                        // object, which ignores the returned path.
                        openLockedChapter(null, null, item);
                    } else {
                        ChapterCache.requestChapterFile(bookId, item.binary.id, getBookName(), item.binary.name, new ChapterCache.ChapterFileCallback() {
                            @Override
                            public void onChapterFile(String path) {
                                // The path is set even when it is empty, so the listener must
                                // check item.filePath.
                                item.filePath = path;
                                if (changeListener != null) {
                                    changeListener.onChapterItemReady(item);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Each call returns BuyStateHolder's SingleLiveEvent, so every read and write of unlock state
     * in this class goes to that one holder.
     */
    public SingleLiveEvent<UnlockState> getUnlockStateLiveData () {
        return BuyStateHolder.getUnlockState();
    }

    /** Which chapters the user has bought, and those unlocked by watching an ad. */
    public static class BuyState {
        public Set<String> unlockedIds = new HashSet<>();
        public List<BuyChapterFromAd> adUnlocks = new ArrayList<>();
    }

    /**
     * Invoked only from loadPageData's onChapterLoaded, after the current book's page is in
     * ChapterInfo.
     */
    public interface LoadCallback {
        void onSuccess();
    }

    /**
     * onObjectReady carries the openChapter paths' results, with null for an unavailable index.
     * onChapterItemReady carries tryLoadChapter's results, with item.filePath set.
     */
    public interface ChapterChangeListener {

        void onObjectReady(OnlineHanderObject object);

        void onChapterItemReady(ChapterItem item);
    }
}
