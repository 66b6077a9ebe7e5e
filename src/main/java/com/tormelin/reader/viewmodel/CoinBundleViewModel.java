/*
 * Loads coin bundle cards and payment methods with request 3708 and keeps the card list filtered
 * to the selected payment method. The full card list is kept in cardList, while the list inside
 * the published response is rewritten in place with the filtered subset. Changing the payment
 * method through selectPayInfo therefore re-filters from the full set and reposts the same
 * response object.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class CoinBundleViewModel extends AbsViewModel {
    private MutableLiveData<Response_3708> cardResponse;
    private MutableLiveData<ThirdPayInfo> thirdPayData;
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Unfiltered cards from the last new-style response; every filter pass starts from this list.
     */
    private List<Response_3708.CardInfo> cardList = new ArrayList<>();

    /**
     * Filters the full cardList, not infoList, then replaces infoList's contents. For example,
     * with cards A, B and C where the method allows A and C, infoList becomes A, C while cardList
     * keeps all three.
     */
    public void filterCards(List<Response_3708.CardInfo> infoList, ThirdPayInfo payTypeInfo) {
        List<Response_3708.CardInfo> filterList = RechargePayHelper.adaptCardInfos(cardList, payTypeInfo);
        infoList.clear();
        infoList.addAll(filterList);
    }

    public MutableLiveData<Response_3708> getCardResponse() {
        if (cardResponse == null) {
            cardResponse = new MutableLiveData<>();
        }
        return cardResponse;
    }

    public MutableLiveData<ThirdPayInfo> getThirdPayData() {
        if (thirdPayData == null) {
            thirdPayData = new MutableLiveData<>();
        }
        return thirdPayData;
    }

    public void loadCoinBundle() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(3708);
        httpHelper.newBuilder().setResponseClass(Response_3708.class).setNeedSign(true)
                .setUrl(url).setRequestCode(3708)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onContentLength(long l) {

                    }

                    @Override
                    public void onDuration(long l) {
                        AnalyticsReporter.reportDurationWithParams(40000012L, 8, l,
                                AnalyticsBuilder.create()
                                        .setRequestId(3708)
                                        .build());
                    }
                })
                .setCallback(new HttpCallback<BaseData<Response_3708>>() {
                    @Override
                    public void onPulled(BaseData<Response_3708> ndData) {
                        // Only status 10000 updates anything; other statuses are ignored without a
                        // toast.
                        if (ndData.StatusCode == 10000) {

                            Response_3708 chargeData = ndData.get();
                            if (chargeData != null && chargeData.newResponse3708 != null && chargeData.newResponse3708.cards != null) {
                                for (Response_3708.CardInfo info : chargeData.newResponse3708.cards) {
                                    // Each card's local fields are refreshed before the lists are
                                    // copied and filtered.
                                    info.updateLocal();
                                }
                            }
                            Response_3708 data = ndData.ResponseObject.get(0);
                            ThirdPayInfo thirdPayInfo = null;
                            if (data.payInfoList != null && data.payInfoList.size() > 0) {
                                // The first payment method serves as the default selection.
                                thirdPayInfo = data.payInfoList.get(0);
                            }
                            if (data.isNewResponse && data.newResponse3708 != null && data.newResponse3708.cards != null) {
                                // cardList is filled before filtering because filterCards clears
                                // the very list it is given, which here is the response's own card
                                // list. Copying afterwards would save only the filtered subset.
                                cardList.clear();
                                cardList.addAll(data.newResponse3708.cards);
                                filterCards(data.newResponse3708.cards, thirdPayInfo);
                            }
                            // Posted on every success, even when the card list was left untouched
                            // because the response was not new-style.
                            getCardResponse().postValue(data);
                            getThirdPayData().postValue(thirdPayInfo);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * 选择支付方式
     */
    public void selectPayInfo(ThirdPayInfo payInfo) {
        if (getCardResponse().getValue() != null && getCardResponse().getValue().newResponse3708 != null) {
            filterCards(getCardResponse().getValue().newResponse3708.cards, payInfo);
        }
        // Reposts the same, now re-filtered response object so observers redraw, even when there
        // was nothing to filter.
        getCardResponse().postValue(getCardResponse().getValue());
        getThirdPayData().postValue(payInfo);
    }
}
