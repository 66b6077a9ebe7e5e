/*
 * Loads a rank list and the pages of one rank from the network and publishes them through LiveData
 * that the UI observes. loadRank can first start a disk cache read on a background executor, and
 * it always goes on to request the network. The rankPulled flag lets a network result applied
 * first win over a cache result that is posted later; that check runs on the main thread. Both
 * paths keep the previously selected rank when its id is still in the new list, and otherwise pick
 * the first entry. loadMore needs selectedRank to be set already, because it reads that rank's
 * more-id, type, channel and page index.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.NetExecutors;

import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import app.net.call.DurationListener;

public class StoreRankViewModel extends BaseViewModel {
    /**
     * Holds the whole rank list wrapper, filled from either the cache or the network;
     * getModuleWrapper creates it on first access.
     */
    private MutableLiveData<RankModuleWrapper> moduleWrapper;

    /**
     * Receives one page of a rank's items from loadMore, or null when the server answers with a
     * status other than 10000.
     */
    private MutableLiveData<RankModuleWrapper> moreModules;

    // 选中的榜单
    private MutableLiveData<RankData> selectedRank;

    // 加载耗时上报
    private MutableLiveData<ReportCDData> reportData;

    /**
     * 标记是否已发送上报请求
     */
    private boolean reportSent = false;

    /**
     * Set on the main thread once the network rank list has been applied.
     */
    private boolean rankPulled = false;

    /**
     * Each getter here creates its LiveData on the first call and returns that same instance
     * afterwards, so observers that register before any load still receive later values.
     */
    public MutableLiveData<RankModuleWrapper> getMoreModules() {
        if (null == moreModules)
            moreModules = new MutableLiveData<>();
        return moreModules;
    }

    public MutableLiveData<RankModuleWrapper> getModuleWrapper() {
        if (null == moduleWrapper)
            moduleWrapper = new MutableLiveData<>();
        return moduleWrapper;
    }

    /**
     * Receives at most one load-duration report per view model, because reportSent guards the only
     * place that sets it.
     */
    public MutableLiveData<ReportCDData> getReportData() {
        if (null == reportData) {
            reportData = new MutableLiveData<>();
        }
        return reportData;
    }

    public MutableLiveData<RankData> getSelectedRank() {
        if (null == selectedRank)
            selectedRank = new MutableLiveData<>();
        return this.selectedRank;
    }

    /**
     * Does nothing until a rank has been selected. The selected RankData object is changed in
     * place: its pageIndex goes up by one on each call, before the URL is built, so a rank at
     * pageIndex 1 asks for page 2.
     */
    public void loadMore() {
        RankData rankData = getSelectedRank().getValue();
        if (null != rankData) {
            // getValue returns the stored reference, so the object held by selectedRank carries
            // the new page index too.
            rankData.pageIndex++;
            RequestUrlBuilder builder = new RequestUrlBuilder();
            builder.putParam("id", rankData.moreId);
            builder.putParam("type", rankData.moreType);
            builder.putParam("pageIndex", rankData.pageIndex);
            builder.putParam("channel", rankData.channel);
            String url = builder.buildUrlForTag(ResultCodes.RANK_MORE);
            httpHelper.newBuilder()
                    .setDataClass(RankModuleWrapper.class)
                    .setUrl(url)
                    .setProtocol(ResultCodes.RANK_MORE)
                    .setCallbackOnMain(true)
                    .setCallback(new HttpCallback<BaseData<RankModuleWrapper>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<RankModuleWrapper> ndData) {
                            // Any other status publishes null instead of leaving the previous page
                            // in moreModules.
                            if (ndData.StatusCode == 10000) {
                                getMoreModules().setValue(ndData.get());
                            } else {
                                getMoreModules().setValue(null);
                            }
                        }

                        @Override
                        public void onError(int tag, @Nullable Throwable trowable) {
                            // A network failure only shows a toast; moreModules keeps its last
                            // value and pageIndex stays at the value it was raised to.
                            Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        }
                    })
                    .request();
        }

    }

    /**
     * When needLoadCache is true, the background cache read is started before the network request,
     * and both use the same cache key. The key is a file under /temp named after the signed URL,
     * so the same URL always maps to the same file.
     */
    public void loadRank(boolean needLoadCache) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(ResultCodes.RANK_LIST);
        String cacheKey =  StorageUtils.getFilePath(StringUtils.format("/temp/%1$s.dat", UrlSignHelper.sign(url)));
        if (needLoadCache)
            loadCache(cacheKey);
        // 先按需读取本地缓存，再请求网络数据
        httpHelper.newBuilder()
                .setDataClass(RankModuleWrapper.class)
                .setUrl(url)
                .setProtocol(ResultCodes.RANK_LIST)
                .setCacheKey(cacheKey)
                .setCallbackOnMain(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long time) {
                    }

                    @Override
                    public void onFinish(long duration) {
                        // Only the first finished request of this view model is reported; later
                        // calls through reload send no more reports.
                        if (!reportSent) {
                            reportSent = true;
                            getReportData().setValue(new ReportCDData(30000012L, 8, duration));
                        }
                    }
                })
                .setCallback(new HttpCallback<BaseData<RankModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<RankModuleWrapper> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // Only the first wrapper in ResponseObject is used, and the ranks come
                            // from its module list.
                            RankModuleWrapper wrapper = ndData.ResponseObject.get(0);
                            List<RankData> modules = wrapper.module;
                            getModuleWrapper().setValue(wrapper);
                            // Set after the wrapper is published, so a cache result posted later
                            // sees the flag and is dropped instead of overwriting the network
                            // data.
                            rankPulled = true;

                            // 保持之前选中的榜单，找不到时选第一个
                            boolean selected = false;
                            RankData selectedTemp = getSelectedRank().getValue();
                            if (null != selectedTemp) {
                                // Matches by id rather than by reference. For example, if the rank
                                // with id 5 was selected, the entry with id 5 in the new list
                                // becomes the selection, and its own pageIndex comes with it.
                                for (RankData md : modules) {
                                    if (selectedTemp.id == md.id) {
                                        getSelectedRank().setValue(md);
                                        selected = true;
                                        break;
                                    }
                                }
                            }

                            if (!selected) {
                                // Reached when nothing was selected or the old id is no longer in
                                // the list.
                                RankData selectedRank = modules.get(0);
                                getSelectedRank().setValue(selectedRank);
                            }
                        } else {
                            // Shows the server's Description text; the current list and selection
                            // stay as they were.
                            Toaster.postShortText(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Reads off the main thread and applies the result on the main thread, unless the network
     * data came first. Any failure, including a
     * missing cache file, is swallowed so the network load can still go on.
     */
    private void loadCache(String cacheKey) {
        // Cleared before the read is scheduled, so only a network result applied after this point
        // can suppress the cache result.
        rankPulled = false;
        NetExecutors.getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpCacheHelper.Builder<BaseData<RankModuleWrapper>> builder = HttpCacheHelper.INSTANCE.<BaseData<RankModuleWrapper>>newBuilder().setDataClass(RankModuleWrapper.class);
                            // The read is requested synchronously, so its result is available here
                            // on the executor thread; a null result posts nothing.
                            BaseData<RankModuleWrapper> data = builder.setSynchronous(true).setCacheKey(cacheKey).getCacheData();
                            if (null != data) {
                                RankModuleWrapper wrapper = data.ResponseObject.get(0);
                                List<RankData> modules = wrapper.module;
                                // LiveData.setValue must run on the main thread, so applying the
                                // result is posted there.
                                AppContext.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Network data already applied is kept over the cache.
                                        if (rankPulled)
                                            return;
                                        getModuleWrapper().setValue(wrapper);

                                        // 保持之前选中的榜单，找不到时选第一个
                                        boolean selected = false;
                                        // This reads the current selection on the main thread.
                                        RankData selectedTemp = getSelectedRank().getValue();
                                        if (null != selectedTemp) {
                                            for (RankData md : modules) {
                                                if (selectedTemp.id == md.id) {
                                                    getSelectedRank().setValue(md);
                                                    selected = true;
                                                    break;
                                                }
                                            }
                                        }

                                        // An empty cached list leaves the selection unchanged.
                                        if (!selected && !modules.isEmpty()) {
                                            RankData selectedRank = modules.get(0);
                                            getSelectedRank().setValue(selectedRank);
                                        }
                                    }
                                });
                            }
                        } catch (Throwable ignored) {

                        }
                    }
                }
        );
    }

    /**
     * Refreshes from the network only; it skips the cache read and does not reset rankPulled.
     */
    public void reload() {
        loadRank(false);
    }

}
