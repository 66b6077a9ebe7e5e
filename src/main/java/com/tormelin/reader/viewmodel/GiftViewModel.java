/*
 * Holds a book's gift screen state in LiveData. loadGiftData fetches request 400101 for the
 * current bookId, publishes the gift list, records and both balances, then picks which gift is
 * selected. setBookId must come first, since both the load and sendGift read bookId. Sending is
 * delegated to GiftRequests with this model's httpHelper, and its result goes only to the caller's
 * callback.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.gift.Response400101;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.beandata.gift.ResponseRecord400101;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.gift.GiftRequests;

import java.util.ArrayList;

import app.net.RequestUrlBuilder;

/**
 * A book's gift page: loads the gifts, the gifts sent to the book and the balances (400101), keeps
 * the chosen gift and sends it (400102).
 */
public class GiftViewModel extends BaseViewModel {
    /**
     * Kept across reloads, because loadGiftData reads it to keep the same gift chosen.
     */
    public final MutableLiveData<ResponseGift400101> selectedGift = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<ResponseGift400101>> giftList = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<ResponseRecord400101>> giftRecords = new MutableLiveData<>();
    public final MutableLiveData<Integer> coinBalance = new MutableLiveData<>();
    public final MutableLiveData<Integer> pointBalance = new MutableLiveData<>();
    private String bookId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void loadGiftData() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("bookid", bookId);
        httpHelper.newBuilder()
                .setDataClass(Response400101.class)
                .setUrl(builder.buildUrlForTag(400101))
                .setTag(400101)
                .setForcePull(true)
                .setCallback(new HttpCallback<BaseData<Response400101>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response400101> ndData) {
                        // A null, non-10000 or empty reply leaves every LiveData unchanged, and
                        // the server's Description is toasted when there is a reply.
                        if (ndData == null || ndData.StatusCode != 10000 || ndData.get() == null) {
                            if (ndData != null) Toaster.postShortText(ndData.Description);
                            return;
                        }
                        Response400101 data = ndData.get();
                        // A missing list becomes empty, so the selection loops below need no null
                        // check.
                        ArrayList<ResponseGift400101> gifts = data.giftList == null ? new ArrayList<>() : data.giftList;
                        giftList.setValue(gifts);
                        giftRecords.setValue(data.giftRecords);
                        coinBalance.setValue(data.coinBalance);
                        pointBalance.setValue(data.pointBalance);
                        // The gift chosen before stays chosen after a reload; else the default one, else the first.
                        ResponseGift400101 chosen = null;
                        ResponseGift400101 before = selectedGift.getValue();
                        for (ResponseGift400101 gift : gifts) {
                            // Matching is by giftId. With duplicate ids the last match wins here,
                            // while the default loop below keeps the first.
                            if (before != null && gift.giftId == before.giftId) chosen = gift;
                        }
                        for (ResponseGift400101 gift : gifts) {
                            if (chosen == null && gift.isDefault) chosen = gift;
                        }
                        // For example, with a previous id of 7 and gifts 3, 7 and 9 where 9 is the
                        // default, 7 is picked. Without 7, 9 is picked. With no default, 3 is
                        // picked. An empty list leaves the old selection in place.
                        if (chosen == null && !gifts.isEmpty()) chosen = gifts.get(0);
                        if (chosen != null) selectedGift.setValue(chosen);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // A network failure only shows a toast, and the earlier values stay.
                        Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                    }
                })
                .get();
    }

    public void sendGift(int giftId, BindEmailCallback<Response400102> callback) {
        // The callback gets the 400102 result, and nothing here refreshes the balances after a
        // send.
        GiftRequests.sendGift(giftId, bookId, httpHelper, callback);
    }
}
