/*
 * Holds the parameters of a recharge flow and fetches the offer data for request 3709. Callers
 * first set item values with setPayParams and page values with setPageParams, then call
 * fetchRemain. fetchRemain builds the request from those values, runs it asynchronously and posts
 * a successful Response_3709 to remainLiveData for observers.
 */
package com.tormelin.common.recharge;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class RemainViewModel extends BaseViewModel {
    public MutableLiveData<Response_3709> remainLiveData = new MutableLiveData<>();

    /**
     * Replaced by the server's paySource after each successful fetch.
     */
    public String paySource;
    public String couponId;
    public String money;
    public String shopItemId;
    public String configId;
    public String payCode;
    public String itemId;
    public String customData;
    private String bookId;
    private String uploadPaySource;


    /**
     * The sources "retain" and "none" skip the request. An empty couponId or shopItemId is sent as
     * "0", and bookId is sent only when set. An empty paySource falls back to uploadPaySource, or
     * to "half" if that is empty too. Example: paySource null and uploadPaySource "" give
     * pageSource=half.
     */
    public void fetchRemain(String money, String couponId, String paySource){
        if ("retain".equals(paySource)) {
            return ;
        }
        if ("none".equals(paySource)) {
            return ;
        }
        RequestUrlBuilder mUrl = new RequestUrlBuilder();
        mUrl.putParam("couponId", TextUtils.isEmpty(couponId) ? "0" : couponId);
        mUrl.putParam("money", money);
        mUrl.putParam("shopItemId", TextUtils.isEmpty(this.shopItemId) ? "0" : this.shopItemId);
        if (!TextUtils.isEmpty(bookId)){
            mUrl.putParam("bookId", bookId);
        }
        if (StringUtils.isEmptyString(paySource)){
            paySource = TextUtils.isEmpty(this.uploadPaySource) ? "half" : uploadPaySource;
        }
        if (!StringUtils.isEmptyString(paySource)){
            mUrl.putParam("pageSource", paySource);
        }
        String url = mUrl.buildUrlForTag(3709);
        httpClient.newBuilder()
                .setResponseType(Response_3709.class)
                .setUrl(url)
                .setRequestCode(3709)
                .setAsync(true)
                .setCallback(new HttpCallback<BaseData<Response_3709>>() {
                    @Override
                    public void onPulled(BaseData<Response_3709> ndData) {
                        // Only StatusCode 10000 is handled, and other codes are dropped without
                        // notice. clientItemId is copied from itemId so the titles can be priced
                        // with it. postValue is used so the callback can run off the main thread.
                        if (ndData.StatusCode == 10000){
                            Response_3709 remain = ndData.get();
                            remain.clientItemId = RemainViewModel.this.itemId;
                            remainLiveData.postValue(remain);
                            RemainViewModel.this.paySource = remain.paySource;
                        }
                    }


                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // A network failure shows a toast and leaves remainLiveData unchanged.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }
                ).request();
    }

    public void setPayParams(String configId,String money,String couponId,String itemId,String shopItemId,String payCode,String customData){
        this.configId = configId;
        this.money = money;
        this.couponId = couponId;
        this.itemId = itemId;
        this.shopItemId = shopItemId;
        this.payCode = payCode;
        this.customData = customData;
    }
    public void setPageParams(String bookId,String uploadPaySource){
        this.bookId = bookId;
        this.uploadPaySource = uploadPaySource;
    }
}
