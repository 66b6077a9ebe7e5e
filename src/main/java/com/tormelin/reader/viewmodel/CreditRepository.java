package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.livedata.CreditCenterLiveData;
import com.tormelin.reader.livedata.SignLoterryLiveData;
import com.tormelin.reader.net.response.Response_3503;

import java.util.List;

import app.net.RequestUrlBuilder;

/**
 * CreditCenterViewModel under the names CreditCenterFragment uses: the centre's data (3503) in
 * creditData, the sign-in lottery (40048) in dialogData. Signing in is 3503 with IsSignIn 1; signing
 * the week's last day (the lottery day of the sign-in week) then loads the lottery.
 */
public class CreditRepository extends CreditCenterViewModel {
    public final CreditCenterLiveData creditData = creditCenterLiveData;
    public final SignLoterryLiveData dialogData = signLotteryLiveData;
    private CreditUpdateListener creditUpdateListener;

    public interface ActionCallback {
        void onResult(BaseResponse response);
    }

    /** Told the new total after an ad reward, and the reloaded data for the task lists. */
    public interface CreditUpdateListener {
        void onCreditChanged(int credit);

        void onTaskDataChanged(Response_3503 data);
    }

    public void setCreditUpdateListener(CreditUpdateListener listener) {
        creditUpdateListener = listener;
    }

    public void loadData(LoadCallback callback) {
        loadCreditCenter(callback);
    }

    public void claimTaskReward(JiFenTaskItem task) {
        receiveTaskReward(task);
    }

    public void sign(final LoadCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("IsSignIn", 1);
        final String url = builder.buildUrlForTag(3503);

        httpHelper.newRequest().responseType(Response_3503.class).url(url).requestCode(3503).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_3503>>() {
            @Override
            public void onPulled(BaseData<Response_3503> ndData) {
                if (ndData.StatusCode != 10000) {
                    callback.onError(ndData.Description);
                    return;
                }
                Response_3503 data = ndData.get();
                creditData.setValue(data);
                callback.onSuccess();
                List<DateInfo> days = data.dateInfos;
                if (days != null && days.size() == 7 && days.get(6).isToday && !days.get(6).hasLottery) {
                    loadSignLottery(new LoadCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(String errMsg) {
                            Toaster.showShort(errMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(com.fenberen.pay.base.R.string.no_net_toast));
                callback.onError("errorcode:" + errorCode);
            }
        }).request();
    }

    /** An ad watched for a task: reported as the video task, then the total and tasks are refreshed. */
    public void claimTaskAdReward(final ActionCallback callback) {
        reportVideoWatch(data -> {
            refreshAfterReward();
            callback.onResult(data);
        });
    }

    /** An ad watched outside the tasks: reported as an interaction (3509), then the total is refreshed. */
    public void claimAdReward(final ActionCallback callback) {
        reportAction(data -> {
            refreshAfterReward();
            callback.onResult(data);
        });
    }

    private void refreshAfterReward() {
        refreshCredit(new CreditInfoCallback() {
            @Override
            public void onJiFenUpdated(int jiFen) {
                if (creditUpdateListener != null) creditUpdateListener.onCreditChanged(jiFen);
            }

            @Override
            public void onCreditLoaded(Response_3503 creditInfo) {
                if (creditUpdateListener != null) creditUpdateListener.onTaskDataChanged(creditInfo);
            }
        });
    }
}
