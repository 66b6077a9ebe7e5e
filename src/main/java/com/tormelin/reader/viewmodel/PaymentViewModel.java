/*
 * Loads the payment screens' data into three LiveData: the auto-buy item list, the subscription
 * record pages and the auto-buy info pages. The two paged loaders each keep a page counter that
 * starts at 0, is raised by one before each request and lowered by one on a network error, so
 * calling a loader again asks for the next page. Each paged loader reports its request duration to
 * analytics only for the first request that ends in this instance.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.AutoBuyItem;
import com.tormelin.beandata.pay.Response_20006;
import com.tormelin.beandata.pay.Response_40017;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.ByteResolver;
import com.tormelin.reader.net.response.GetBuyListResponse;

import java.util.List;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class PaymentViewModel extends BaseViewModel {

    /**
     * autoBuyData and buyListData are created lazily while autoBuyInfoData is created with the
     * instance; read all three through their getters.
     */
    private MutableLiveData<List<AutoBuyItem>> autoBuyData; // 自动购买数据
    private MutableLiveData<GetBuyListResponse> buyListData; // 订阅记录数据
    private int buyListPageIndex = 0; // 订阅记录页码
    /**
     * Sent as ps by both paged requests.
     */
    private int pageSize = 20; // 订阅记录单页数据条数（暂时都是20）
    /**
     * Nothing in this class resets it, so successive loadAutoBuyInfo calls keep moving forward for
     * the life of the view model.
     */
    private int autoBuyPageIndex = 0; // 自动购买页码
    private MutableLiveData<Response_40017> autoBuyInfoData = new MutableLiveData<>(); // 自动购买数据
    private boolean buyListReported = false; // 订阅记录数据只上报一次
    private boolean autoBuyReported = false; // 自动购买数据只上报一次

    public MutableLiveData<List<AutoBuyItem>> getAutoBuyData() {
        if (autoBuyData == null) {
            autoBuyData = new MutableLiveData<>();
        }
        return autoBuyData;
    }

    public MutableLiveData<GetBuyListResponse> getBuyListData() {
        if (buyListData == null) {
            buyListData = new MutableLiveData<>();
        }
        return buyListData;
    }

    /**
     * 请求自动购买列表
     */
    public void loadAutoBuyItems() {
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        // Not paged: no pi or ps parameters are added.
        String url_buy = requestUrlBuilder.buildUrlForTag(20006);
        httpHelper.newBuilder().setDataClass(Response_20006.class).setUrl(url_buy)
                .setTag(20006)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_20006>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_20006> ndData) {
                        // Any status other than 10000 publishes null, the same as a network error,
                        // so observers cannot tell the two apart.
                        if (ndData.StatusCode == 10000) {
                            getAutoBuyData().setValue(ndData.get().items);
                        } else {
                            getAutoBuyData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        getAutoBuyData().setValue(null);
                    }
                })
                .get();
    }

    /*
     * 请求订阅记录
     */
    public void loadBuyList() {
        //请求页码+1
        buyListPageIndex += 1;

        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder(false);
        requestUrlBuilder.putParam("pi", buyListPageIndex);
        requestUrlBuilder.putParam("ps", pageSize);
        String url_buy_list = requestUrlBuilder.buildUrlForTag(1004);
        // This request uses RequestUrlBuilder(false) and ByteResolver and parses straight into
        // GetBuyListResponse without a BaseData wrapper, so success is read from resultState
        // rather than StatusCode.
        httpHelper.newBuilder().setDataClass(GetBuyListResponse.class).setUrl(url_buy_list)
                .setTag(1004)
                .setResolverClass(ByteResolver.class)
                .setUseCache(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long start) {

                    }

                    @Override
                    public void onEnd(long end) {
                        // end from the listener is the reported value; the flag makes later pages
                        // skip the report.
                        if (!buyListReported) {
                            buyListReported = true;
                            AnalyticsReporter.reportDuration(40000013L, 8,
                                    end, AnalyticsBuilder.create().setTag(1004).build());
                        }
                    }
                }).setCallback(new HttpCallback<GetBuyListResponse>() {
                    @Override
                    public void onPulled(@Nullable GetBuyListResponse ndData) {
                        // Each successful page replaces the published value instead of being
                        // appended to it. Failures keep the last page, and onError steps the page back
                        // and publishes null.
                        if (ndData.resultState == 10000) {
                            getBuyListData().setValue(ndData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        // Example: loading pages 1 and 2 leaves the index at 2; page 3 raises it
                        // to 3, fails, and returns it to 2, so the next call asks for page 3
                        // again.
                        buyListPageIndex -= 1;
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        getBuyListData().setValue(null);
                    }
                })
                .get();
    }

    /**
     * 重新请求
     */
    public void reloadBuyList() {
        // Set to 0 because loadBuyList adds 1 first: 0 + 1 = 1, so the reload asks for page 1.
        this.buyListPageIndex = 0;
        loadBuyList();
    }

    /**
     * 查询订阅页信息
     */
    public void loadAutoBuyInfo() {
        //请求页码+1
        autoBuyPageIndex += 1;

        // Uses the default constructor and resolver, so the response comes wrapped in BaseData and
        // success is read from StatusCode.
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("pi", autoBuyPageIndex);
        requestUrlBuilder.putParam("ps", pageSize);
        String url_buy_list = requestUrlBuilder.buildUrlForTag(40017);
        httpHelper.newBuilder().setDataClass(Response_40017.class).setUrl(url_buy_list)
                .setTag(40017)
                .setUseCache(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long start) {

                    }

                    @Override
                    public void onEnd(long end) {
                        if (!autoBuyReported) {
                            autoBuyReported = true;
                            // The report carries an AnalyticsBuilder tagged 40017, matching this
                            // request's tag, while the subscription record report is tagged 1004.
                            AnalyticsReporter.reportDuration(40000014L, 8,
                                    end, AnalyticsBuilder.create().setTag(40017).build());
                        }
                    }
                })
                .setCallback(new HttpCallback<BaseData<Response_40017>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_40017> ndData) {
                        // 成功
                        if (ndData.StatusCode == 10000) {
                            // A status other than 10000 publishes null but keeps the raised page
                            // index, unlike onError; e.g. if page 2 is refused, the next call asks
                            // for page 3.
                            getAutoBuyInfoData().setValue(ndData.get());
                        } else {
                            getAutoBuyInfoData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        autoBuyPageIndex -= 1;
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        getAutoBuyInfoData().setValue(null);
                    }
                })
                .get();
    }

    /**
     * Returns the instance created with the view model; there is no lazy creation here.
     */
    public MutableLiveData<Response_40017> getAutoBuyInfoData() {
        return autoBuyInfoData;
    }
}
