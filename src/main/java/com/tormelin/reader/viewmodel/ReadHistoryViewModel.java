/*
 * Loads the reading-history list page by page into a LiveData, tracks whether more pages exist,
 * and sends remove and sync requests whose outcome goes to an ActionCallback. pageIndex starts at
 * 1; page 1 replaces the list and each later page is appended to it. loadNextPage raises pageIndex
 * before loading, and nothing here lowers or resets it, so calling loadHistory directly requests
 * the current page again.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.beandata.shelf.Response_8102;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ShelfLiveDataHolder;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

public class ReadHistoryViewModel extends BaseViewModel {
    private MutableLiveData<List<ReadingHistoryItem>> historyData; // 阅读记录列表
    private int pageIndex = 1; // 页码
    private int pageSize = 20; // 每页条数

    /**
     * Created with the instance; set only when a page comes back with a non-null list.
     */
    private MutableLiveData<Boolean> hasMoreData = new MutableLiveData<>(); // 是否有更多数据

    /**
     * item must be non-null, since its bookId and chapterId are read at once.
     */
    public void removeHistory(ReadingHistoryItem item, ActionCallback callback) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("BookId", item.bookId);
        requestUrlBuilder.putParam("chapterid", item.chapterId);
        String removeUrl = requestUrlBuilder.buildUrlForTag(ResultCodes.RESULT_CODE_J);
        httpHelper.newBuilder().setDataClass(Void.class).setUrl(removeUrl)
                .setTag(ResultCodes.RESULT_CODE_J)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        // On status 10000 the callback runs first, then
                        // ShelfLiveDataHolder.refresh; other statuses call neither and show no
                        // toast.
                        if (ndData.StatusCode == 10000) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            ShelfLiveDataHolder.refresh();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if(callback!=null){
                            callback.onError(AppContext.context.getString(R.string.no_net_toast));
                        }
                    }
                }).get();
    }


    public void syncHistory(ReadingHistoryItem item, ActionCallback callback) {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        if (item != null) {
            requestUrlBuilder.putParam("BookId", item.bookId);
        }
        // Example: with an item, BookId is added and Type is 1; with null, no BookId is sent and
        // Type is 2.
        requestUrlBuilder.putParam("Type", item == null ? 2 : 1);

        String syncUrl = requestUrlBuilder.buildUrlForTag(8103);
        httpHelper.newBuilder().setDataClass(Void.class).setUrl(syncUrl)
                .setTag(8103)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        // Other statuses end silently; the callback is called only on 10000 or a
                        // network error.
                        if (ndData.StatusCode == 10000) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if(callback!=null){
                            callback.onError(AppContext.context.getString(R.string.no_net_toast));
                        }
                    }
                }).get();
    }

    public MutableLiveData<List<ReadingHistoryItem>> getHistoryData() {
        if (historyData == null) {
            historyData = new MutableLiveData<>();
        }
        return historyData;
    }

    public void loadNextPage() {
        // A failed request does not lower the index, so the next call moves on past that page.
        this.pageIndex += 1;
        loadHistory();
    }

    /**
     * 从服务器加载阅读记录数据
     */
    public void loadHistory() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("pi", pageIndex);
        requestUrlBuilder.putParam("ps", pageSize);
        String buyListUrl = requestUrlBuilder.buildUrlForTag(8102);
        httpHelper.newBuilder().setDataClass(Response_8102.class).setUrl(buyListUrl)
                .setTag(8102)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_8102>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_8102> ndData) {
                        if (ndData.StatusCode == 10000) {
                            List<ReadingHistoryItem> list = getHistoryData().getValue();
                            // Page 1 starts a fresh list; later pages add to the list object the
                            // LiveData already holds, when there is one. Example: 20 items on page
                            // 1, then 7 on page 2, gives 27 items and hasMoreData false, since 7
                            // differs from pageSize 20.
                            if(list==null || pageIndex == 1){
                                list = new ArrayList<>();
                            }
                            // A null readingHistorys changes neither LiveData; for page 1 the old
                            // list stays published.
                            if (ndData.get().readingHistorys != null) {
                                list.addAll(ndData.get().readingHistorys);
                                getHistoryData().setValue(list);
                                // 当列表返回数据条数 == 页码size，设为true
                                getHasMoreData().setValue(ndData.get().readingHistorys.size() == pageSize);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        // Errors only toast; the list, hasMoreData and pageIndex keep their
                        // values.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .get();
    }

    public MutableLiveData<Boolean> getHasMoreData() {
        return hasMoreData;
    }
}
