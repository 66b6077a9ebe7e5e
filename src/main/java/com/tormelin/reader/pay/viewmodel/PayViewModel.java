/*
 * Drives the payment screen by fetching pay-page, charge-item, VIP and coupon data over HTTP and
 * publishing each through its own LiveData. It also holds the charge or VIP item the user
 * selected. startPayRequest first obtains a dynamic key from PayManager and, only on success, runs
 * one loader chosen by loadType. It then asks a routed billing component to consume orders.
 * loadPayPage, loadVipInfo and loadCoupon send a request only while their LiveData is empty, so
 * each result is fetched once per ViewModel, while loadChargeInfo requests on every call.
 */
package com.tormelin.reader.pay.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.IDynamicListener;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.beandata.pay.Response_3703;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;

import app.net.RequestUrlBuilder;

public class PayViewModel extends BaseViewModel {
    private MutableLiveData<Response_1030> payPageData;
    private MutableLiveData<ArrayList<Response_3703.ChargeItem_3703>> chargeItemsData;
    private MutableLiveData<Response_10301> vipData;
    private MutableLiveData<Action_500371> couponData;
    /**
     * Created eagerly, unlike the lazily built holders above, so its getter needs no null check;
     * values are in milliseconds.
     */
    private MutableLiveData<Long> remainingTimeData = new MutableLiveData<>();

    private MutableLiveData<Response_3703> chargeInfoData = new MutableLiveData<>();
    /**
     * The two selections are only stored and returned here; no request in this class reads them.
     */
    private Response_1030.Response_1030_ChargeItem selectedChargeItem;
    private Response_10301.Response_10301_ChargeItem selectedVipItem;
    /**
     * Public flags that this class neither reads nor changes after initialisation.
     */
    public boolean consumeOnResume = false;
    public boolean purchaseInProgress = false;


    /**
     * The whole coupon response is cached in couponData; once it holds a value, later calls send
     * nothing.
     */
    public void loadCoupon() {
        Action_500371 action_500371 = getCouponData().getValue();
        if (action_500371 == null) {
            RequestUrlBuilder builder = new RequestUrlBuilder();
            String url = builder.buildUrlForTag(500371);
            client.newRequest().setResponseType(Action_500371.class)
                    .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(500371)
                    .setCallback(new HttpCallback<BaseData<Action_500371>>() {
                        @Override
                        public void onPulled(BaseData<Action_500371> ndData) {
                            // A non-10000 status leaves couponData null, so the next call tries
                            // again.
                            if (ndData.StatusCode == 10000) {
                                getCouponData().postValue(ndData.get());
                            }
                        }

                        @Override
                        public void onError(int status, @Nullable Throwable ex) {
                            Toaster.postShortText(
                                    ResourceExtractor.getString2(R.string.no_net_toast));
                        }
                    }).execute();
        }
    }

    public MutableLiveData<Response_1030> getPayPageData() {
        if (payPageData == null) {
            payPageData = new MutableLiveData<>();
        }
        return payPageData;
    }

    public MutableLiveData<Action_500371> getCouponData() {
        if (couponData == null) {
            couponData = new MutableLiveData<>();
        }
        return couponData;
    }

    public MutableLiveData<ArrayList<Response_3703.ChargeItem_3703>> getChargeItemsData() {
        if (chargeItemsData == null) {
            chargeItemsData = new MutableLiveData<>();
        }
        return chargeItemsData;
    }

    public MutableLiveData<Response_10301> getVipData() {
        if (vipData == null) {
            vipData = new MutableLiveData<>();
        }
        return vipData;
    }

    /**
     * Reads the list shared through the PayManager singleton; true only when it is non-null and
     * has at least one element.
     */
    public boolean hasCategoryList() {
        return PayManager.getInstance().categoryList != null && !
                PayManager.getInstance().categoryList.isEmpty();
    }

    /**
     * pageSource defaults to "half" only when bookId is present; without bookId neither parameter
     * is sent.
     */
    public void loadPayPage(String bookId, String pageSource) {
        Response_1030 data = getPayPageData().getValue();
        if (data == null) {
            RequestUrlBuilder builder = new RequestUrlBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                builder.putParam("pageSource", TextUtils.isEmpty(pageSource) ?
                        "half" : pageSource);
                builder.putParam("bookId", bookId);
            }
            String url = builder.buildUrlForTag(1030);
            client.newRequest().setResponseType(Response_1030.class)
                    .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(1030)
                    .setCallback(new HttpCallback<BaseData<Response_1030>>() {
                        @Override
                        public void onPulled(BaseData<Response_1030> ndData) {
                            if (ndData.StatusCode == 10000) {
                                // Takes element 0 of ResponseObject directly as the page data.
                                Response_1030 response1030 = ndData.ResponseObject.get(0);
                                getPayPageData().postValue(response1030);
                            }
                        }

                        // Failures are silent; payPageData stays null, so a later call repeats the
                        // request.
                        @Override
                        public void onError(int status, @Nullable Throwable ex) {
                        }
                    }).execute();
        }
    }


    /**
     * payType 2 is added only when the use_google boolean resource is true; paymt is fixed at 4
     * and productId comes from an integer resource.
     */
    public void loadChargeInfo(String bookId, String pageSource) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
            builder.putParam("payType", 2);
        }
        builder.putParam("productId", ResourceExtractor.getInteger2(com.tormelin.share.R.integer.merchandise_id));
        builder.putParam("paymt", 4);
        if (!TextUtils.isEmpty(bookId)) {
            builder.putParam("pageSource", TextUtils.isEmpty(pageSource) ?
                    "half" : pageSource);
            builder.putParam("bookId", bookId);
        }
        String url = builder.buildUrlForTag(3703);

        client.newRequest().setResponseType(Response_3703.class)
                .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(3703)
                .setCallback(new HttpCallback<BaseData<Response_3703>>() {
                    @Override
                    public void onPulled(BaseData<Response_3703> ndData) {
                        // No StatusCode check here; any response with a body is published to all
                        // three holders.
                        Response_3703 response3703 = ndData.get();
                        if (response3703 != null) {
                            // Multiplying by 1000L does the product in long arithmetic, so 90
                            // becomes 90000 and large values are not cut to int range.
                            getRemainingTimeData().postValue(response3703.remainingTime * 1000L); // 转为毫秒
                            getChargeItemsData().postValue(response3703.items);
                            getChargeInfoData().postValue(response3703);
                        } else {
                            // Remaining time is left untouched when the body is missing.
                            getChargeItemsData().postValue(null);
                            getChargeInfoData().postValue(null);
                        }
                    }

                    @Override
                    public void onError(int status, @Nullable Throwable ex) {
                        Toaster.postShortText(
                                ResourceExtractor.getString2(R.string.no_net_toast));
                        // Only the item list is cleared on error; chargeInfoData and
                        // remainingTimeData keep their previous values.
                        getChargeItemsData().postValue(null);
                    }
                }).execute();
    }

    public void loadVipInfo(String bookId, String pageSource) {
        Response_10301 data = getVipData().getValue();
        if (data == null) {
            RequestUrlBuilder builder = new RequestUrlBuilder();
            if (!TextUtils.isEmpty(bookId)) {
                builder.putParam("pageSource", TextUtils.isEmpty(pageSource) ?
                        "half" : pageSource);
                builder.putParam("bookId", bookId);
            }
            String url = builder.buildUrlForTag(10301);

            client.newRequest().setResponseType(Response_10301.class)
                    .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(10301)
                    .setCallback(new HttpCallback<BaseData<Response_10301>>() {
                        @Override
                        public void onPulled(BaseData<Response_10301> ndData) {
                            if (ndData.StatusCode == 10000) {
                                // Uses setValue where the other loaders use postValue, so this
                                // callback must run on the main thread.
                                getVipData().setValue(ndData.get());
                            }
                        }

                        @Override
                        public void onError(int status, @Nullable Throwable ex) {
                            Toaster.postShortText(
                                    ResourceExtractor.getString2(R.string.no_net_toast));
                        }
                    }).execute();
        }
    }

    public MutableLiveData<Long> getRemainingTimeData() {
        return remainingTimeData;
    }

    public MutableLiveData<Response_3703> getChargeInfoData() {
        return chargeInfoData;
    }

    public Response_1030.Response_1030_ChargeItem getSelectedChargeItem() {
        return selectedChargeItem;
    }

    public Response_10301.Response_10301_ChargeItem getSelectedVipItem() {
        return selectedVipItem;
    }

    /**
     * loadType 0 loads charge info, 1 the pay page and 2 VIP info. Any other value loads nothing
     * but still triggers order consumption. Nothing happens when the key request fails.
     */
    public void startPayRequest(final int loadType, final String bookId, final String pageSource) {
        PayManager.getInstance().requestGetDynamicKey(PayConstants.MERCHANT_ID, new
                IDynamicListener() {
                    @Override
                    public void onSuccess() {
                        if (loadType == 0) {
                            loadChargeInfo(bookId, pageSource);
                        } else if (loadType == 1) {
                            loadPayPage(bookId, pageSource);
                        } else if (loadType == 2) {
                            loadVipInfo(bookId, pageSource);
                        }
                        // Navigation returns a plain Object, so the instanceof check guards the
                        // cast, and any Throwable from routing or consuming is logged rather than
                        // propagated.
                        try {
                            Object payManager = ARouter.getInstance()
                                    .build("/cd_pay_play_billing/handle_init_and_commit").navigation();
                            if (payManager instanceof IPayInstance) {
                                ((IPayInstance) payManager).orderConsume();
                            }
                        } catch (Throwable e) {
                            LogUtils.printError(e);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Shortcut for the charge-info path, loadType 0.
     */
    public void startDefaultPayRequest(String bookId, String pageSource) {
        startPayRequest(0, bookId, pageSource);
    }

    public void setSelectedChargeItem(Response_1030.Response_1030_ChargeItem selectedItem) {
        this.selectedChargeItem = selectedItem;
    }

    public void setSelectedVipItem(Response_10301.Response_10301_ChargeItem item) {
        this.selectedVipItem = item;
    }

}
