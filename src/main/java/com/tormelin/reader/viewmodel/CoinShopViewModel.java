/*
 * Drives a recharge store screen. loadStore fetches request 3707, handleStoreResponse stores the
 * result and picks a payment method, and updateSubscribeData derives the charge items, bonus cards
 * and SVIP items that fit that method. Views observe the public LiveData fields, call
 * selectPayInfo or set selectedChargeItem, then call one of the buy methods, which only build a
 * payment URL and publish it through payUrl. Every derived list is recomputed from storeResponse
 * and selectedPayInfo.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeDataGroup;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.extend.HttpCallback;
import com.tormelin.share.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class CoinShopViewModel extends BaseViewModel {
     public MutableLiveData<Response_3707> storeResponse = new MutableLiveData<>();
    public MutableLiveData<ThirdPayInfo> selectedPayInfo = new MutableLiveData<>();
    public MutableLiveData<String> messageData = new MutableLiveData<>();
    public MutableLiveData<String> payUrl = new MutableLiveData<>();

    /**
     * Set from outside; buySelectedItem does nothing while it is null.
     */
    public MutableLiveData<ChargeItem_3707> selectedChargeItem = new MutableLiveData<>();
    public MutableLiveData<ArrayList<ChargeItem_3707>> chargeItemList = new MutableLiveData<>();

    public MutableLiveData<SubscribeDataGroup> subscribeData = new MutableLiveData<>();

    private void updateSubscribeData() {
        if (storeResponse.getValue() == null) return;
        // The adapters receive the raw response lists and the current method, which is null until
        // a payment method has been selected.
        ArrayList<ChargeItem_3707> itemList = RechargePayHelper.adaptChargeItemList(storeResponse.getValue().items, selectedPayInfo.getValue());
        List<Response_3708.CardInfo> cardInfos = RechargePayHelper.adaptCardInfos(storeResponse.getValue().newChargeBonusList, selectedPayInfo.getValue());
        List<StoreSvipDto> svipList = RechargePayHelper.adaptSvipList(storeResponse.getValue().svipItems, selectedPayInfo.getValue());

        chargeItemList.postValue(itemList);

        // The existing group object is reused when present, so fields not assigned here keep their
        // previous values.
        SubscribeDataGroup value = subscribeData.getValue();
        if (value == null) value = new SubscribeDataGroup();

        value.chargeBonuses = cardInfos;
        value.vipItem = svipList;

        // postValue delivers on the main thread asynchronously, unlike the setValue calls
        // elsewhere in this class.
        subscribeData.postValue(value);

    }

    private void handleStoreResponse(BaseData<Response_3707> result) {
        if (result == null) return;
        Response_3707 response = result.get();
        if (response != null) {
            // Local fields are refreshed on every item of any non-null response body, whatever its
            // status.
            if (response.items != null) {
                for (ChargeItem_3707 item : response.items) {
                    item.updateLocal();
                }
            }
            if (response.newChargeBonusList != null) {
                for (Response_3708.CardInfo info : response.newChargeBonusList) {
                    info.updateLocal();
                }
            }

            if(response.svipItems != null){
                for (StoreSvipDto dto :  response.svipItems){
                    dto.updateLocal();
                }
            }
        }
        // Only status 10000 updates the store; other statuses leave the previous state in place.
        if (result.StatusCode == 10000) {
            Response_3707 data = result.get();
            storeResponse.setValue(data);
            if (data.payInfoList != null && !data.payInfoList.isEmpty()) {
                // Keeps the user's choice across reloads by matching the payment code. If no new
                // entry matches, the previous object stays selected. Without an earlier choice,
                // the first method becomes the default.
                ThirdPayInfo old = selectedPayInfo.getValue();
                if (old != null) {
                    for (ThirdPayInfo item : data.payInfoList) {
                        if (item.code == old.code) {
                            selectedPayInfo.setValue(item);
                            break;
                        }
                    }
                } else {
                    selectedPayInfo.setValue(data.payInfoList.get(0));
                }
            }
            // Runs after the selection is settled, so the derived lists use the matching method.
            refreshSubscribe();
        }

    }

    /**
     * Each buy method logs the same click event and builds its URL from the selected payment
     * method, which may be null.
     */
    public void buyChargeBonus(ChargeBonus buyItem) {
        ThirdPayInfo payInfo = selectedPayInfo.getValue();
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        // paySource falls back to an empty string when no store response has loaded yet.
        String url = RechargePayHelper.getBonusPayUrl(buyItem,storeResponse.getValue()!=null?storeResponse.getValue().paySource:"",payInfo, TrackConstants.COUPON_WELFARE);
        payUrl.setValue(url);
    }

    public void buyCardInfo(Response_3708.CardInfo buyItem) {
        ThirdPayInfo payInfo = selectedPayInfo.getValue();
        if(payInfo==null) {
            int code = buyItem.code;
        }
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        String url = RechargePayHelper.getCardPayUrl(buyItem,storeResponse.getValue()!=null?storeResponse.getValue().paySource:"",payInfo, TrackConstants.COUPON_WELFARE);
        payUrl.setValue(url);

    }

    public void buySvip(StoreSvipDto buyItem){
        ThirdPayInfo payInfo = selectedPayInfo.getValue();
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        // SVIP purchases are tracked under SVIP_SUBSCRIBE, while bonus and card purchases use
        // COUPON_WELFARE.
        String url = RechargePayHelper.getSvipPayUrl(buyItem,storeResponse.getValue()!=null?storeResponse.getValue().paySource:"",payInfo, TrackConstants.SVIP_SUBSCRIBE);
        payUrl.setValue(url);
    }

    public void buySelectedItem() {
        ThirdPayInfo payInfo = this.selectedPayInfo.getValue();
        // 判断充值项目是否为空
        ChargeItem_3707 chargeItem = this.selectedChargeItem.getValue();
        if (chargeItem == null) return;
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        // Regular charge items use the RECHARGE_LIST tracking constant.
        String url = RechargePayHelper.getChargeItemPayUrl(chargeItem,storeResponse.getValue()!=null?storeResponse.getValue().paySource:"",payInfo,TrackConstants.RECHARGE_LIST);
        payUrl.setValue(url);
    }

    public void loadStore(String bookId,String paySource) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("productId", ResourceExtractor.getInteger2(R.integer.merchandise_id));
        builder.putParam("paymt", 4);
        if (!TextUtils.isEmpty(bookId)) {
            // Page source and book id are sent only for a non-empty bookId, and page source
            // defaults to "half" when paySource is empty. For example, bookId "12" with paySource
            // null sends pageSource=half and bookId=12.
            builder.putParam("pageSource", TextUtils.isEmpty(paySource) ? "half" : paySource);
            builder.putParam("bookId", bookId);
        }
        String url = builder.buildUrlForTag(3707);
        // A weak reference lets the view model be collected while the request is pending; the
        // callback then drops the response.
        WeakReference<BaseViewModel> weakSelf = new WeakReference<>(this);
        httpHelper.newBuilder().setResponseClass(Response_3707.class).setUrl(url).setRequestCode(3707).setNeedSign(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onContentLength(long l) {

                    }

                    @Override
                    public void onDuration(long l) {
                        AnalyticsReporter.reportDurationWithParams(40000011L, 8, l,
                                AnalyticsBuilder.create()
                                        .setRequestId(3707)
                                        .build());
                    }
                })
                .setCallback(new HttpCallback<BaseData<Response_3707>>() {
                    @Override
                    public void onPulled(BaseData<Response_3707> ndData) {
                        CoinShopViewModel model = (CoinShopViewModel) weakSelf.get();
                        if (model == null) return;

                        model.handleStoreResponse(ndData);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                    }
                }).request();
    }

    public void selectPayInfo(ThirdPayInfo payInfo){
        // setValue updates the value synchronously, so the refresh below already sees the new
        // method.
        this.selectedPayInfo.setValue(payInfo);
        refreshSubscribe();
    }

    private void refreshSubscribe(){
        updateSubscribeData();
    }



}
