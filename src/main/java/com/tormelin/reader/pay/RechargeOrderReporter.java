/*
 * Fetches the user's recent recharge orders with protocol 40062 and, when any exist, reports them
 * with protocol 40066, sending the response's lastSendOrderTime. Only after that report returns
 * status 10000 does it log one TYPE_PURCHASE analytics event per order, with the currency fixed to
 * USD and the item's itemcount as the price. fetchRecentOrders is the only public entry point, and
 * a network error in either request shows the same no-network toast.
 */
package com.tormelin.reader.pay;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.Response_40062;
import com.tormelin.beandata.Response_40062_OrderItem;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.ApplicationReader;

import app.net.RequestUrlBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeOrderReporter {

    /**
     * 上报充值订单（40066）
     */
    private static void reportPurchases(Response_40062 response) {
        // lastSendOrderTime comes from the fetched response, so the report covers the same order
        // batch whose items are logged below.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("LastSendOrderTime", response.lastSendOrderTime);
        String url = builder.buildUrlForTag(40066);

        HttpHelper.Companion.getClient()
                .newBuilder()
                .responseClass(BaseResponse.class)
                .withOption(Boolean.TRUE)
                .url(url)
                .protocol(40066)
                .callback(new HttpCallback<BaseData<BaseResponse>>() {
                    @Override
                    public void onPulled(BaseData<BaseResponse> ndData) {
                        // Events are logged only after the report request succeeds, so a failed
                        // report logs nothing.
                        if (ndData != null && ndData.StatusCode == 10000) {
                            if (response != null && response.items != null){
                                // log a purchase event for each reported order
                                for (Response_40062_OrderItem item : response.items){
                                    Map<String, String> params = new HashMap<>();
                                    params.put("currency", "USD");
                                    //埋点发送金额为字符串格式
                                    params.put("price", String.valueOf(item.itemcount));
                                    // Each order in response.items produces its own event, so a
                                    // batch of three orders logs three purchases.
                                    AnalyticsLoader.createDispatcher().logEvent(ApplicationReader.appContext, "TYPE_PURCHASE", params);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }

    /**
     * 获取用户的充值订单
     */
    public static void fetchRecentOrders() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(40062);
        HttpHelper.Companion.getClient()
                .newBuilder()
                .responseClass(Response_40062.class)
                .withOption(Boolean.TRUE)
                .url(url)
                .protocol(40062)
                .callback(new HttpCallback<BaseData<Response_40062>>() {
                    @Override
                    public void onPulled(BaseData<Response_40062> ndData) {
                        if (ndData.StatusCode == 10000) {
                            Response_40062 response = ndData.get();
                            if (response != null && response.items != null && response.items.size() != 0) {
                                reportPurchases(response);
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }
}
