/*
 * Loads and updates a credit center: the summary with its task lists, the sign-lottery status, the
 * delivery address, and the rewards for finished tasks. The summary from request 3503 is held in
 * creditCenterLiveData. receiveTaskReward and refreshCredit edit that held object instead of
 * replacing it, so their updates depend on a summary having been loaded. The other requests either
 * publish to signLotteryLiveData or hand their result to one of the callback interfaces declared
 * at the end. StatusCode 10000 counts as success, and network errors show the no-network toast.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.beandata.Response_3505;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.livedata.CreditCenterLiveData;
import com.tormelin.reader.livedata.SignLoterryLiveData;
import com.tormelin.reader.net.response.Response_3503;
import com.tormelin.reader.net.response.Response_3516;
import com.tormelin.reader.net.response.Response_40048;

import java.util.ArrayList;

import app.net.RequestUrlBuilder;

public class CreditCenterViewModel extends BaseViewModel {
    /**
     * Public so the screen can observe it directly; holds the last summary, which other methods
     * edit in place.
     */
    public CreditCenterLiveData creditCenterLiveData = new CreditCenterLiveData();
    public SignLoterryLiveData signLotteryLiveData = new SignLoterryLiveData();

    public void loadCreditCenter(final ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // refreshCredit sends the same IsSignIn 0, so both methods issue the same request.
        builder.putParam("IsSignIn", 0);
        final String url = builder.buildUrlForTag(3503);

        httpHelper.newRequest().responseType(Response_3503.class).url(url).requestCode(3503).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_3503>>() {
            @Override
            public void onPulled(BaseData<Response_3503> ndData) {
                if (ndData.StatusCode == 10000) {
                    // The held summary is replaced before the callback runs, so the callback can
                    // read the new value.
                    creditCenterLiveData.setValue(ndData.get());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                String message = ApplicationReader.appContext.getString(R.string.net_error);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        }).request();
    }

    //签到和转盘状态
    public void loadSignLottery(final ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(40048);

        httpHelper.newRequest().responseType(Response_40048.class).url(url).requestCode(40048).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_40048>>() {
            @Override
            public void onPulled(BaseData<Response_40048> ndData) {
                if (ndData.StatusCode == 10000) {
                    // postValue can be called from any thread and reaches observers later on the
                    // main thread. Unlike loadCreditCenter, callback is used without a null check
                    // here, so callers must pass one.
                    signLotteryLiveData.postValue(ndData.get());
                    callback.onSuccess();
                } else {
                    callback.onError(ndData.Description);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                // Failure passes the numeric error code in the message instead of a localized
                // string.
                callback.onError("errorcode:" + errorCode);
            }
        }).request();
    }

    //上报互动行为
    public void reportAction(final BaseResponseCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("action", 12);
        final String url = builder.buildUrlForTag(3509);
        httpHelper.newRequest().responseType(BaseResponse.class).url(url).requestCode(3509).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<BaseResponse>>() {
            @Override
            public void onPulled(BaseData<BaseResponse> ndData) {
                // The body is passed on whatever its status; checking it is left to the callback.
                callback.onResponse(ndData.get());
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                Toaster.postLongText("errorcode:" + errorCode);
            }
        }).request();
    }

    //领取任务奖励
    public void receiveTaskReward(final JiFenTaskItem task) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("taskId", task.id);
        final String url = builder.buildUrlForTag(3505);

        httpHelper.newRequest().responseType(Response_3505.class).url(url).requestCode(3505).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_3505>>() {
            @Override
            public void onPulled(BaseData<Response_3505> ndData) {
                // Credit is applied only when a summary is already held; otherwise success only
                // shows the toast.
                if (ndData.StatusCode == 10000) {
                    Response_3505 response_3505 = ndData.get();
                    Response_3503 response_3503 = creditCenterLiveData.getValue();
                    if (response_3503 != null) {
                        // For example myJiFen 120 with a reward jiFen of 30 becomes 150.
                        response_3503.myJiFen += response_3505.jiFen;
                        task.hasGetReward = true;
                        ArrayList<JiFenTaskItem> taskItems = response_3503.baseTaskItems;
                        // Moving the task to the end of each list that holds it puts claimed tasks
                        // last: [A, B, C] with A claimed becomes [B, C, A]. contains and remove
                        // match by equals.
                        if (taskItems.contains(task)) {
                            taskItems.remove(task);
                            taskItems.add(task);
                        }
                        ArrayList<JiFenTaskItem> taskItems1 = response_3503.taskItems;
                        if (taskItems1.contains(task)) {
                            taskItems1.remove(task);
                            taskItems1.add(task);
                        }
                        // Setting the same edited object again is what notifies observers.
                        creditCenterLiveData.setValue(response_3503);
                    }
                }
                // The server's Description is shown for success and failure alike.
                Toaster.postLongText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                Toaster.postLongText("errorCode:" + errorCode);
            }
        }).request();
    }

    //地址
    public void loadAddress(final AddressCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        final String url = builder.buildUrlForTag(3516);

        httpHelper.newRequest().responseType(Response_3516.class).url(url).requestCode(3516).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_3516>>() {
            @Override
            public void onPulled(BaseData<Response_3516> ndData) {
                // Copies the send fields into a new AddressInfo; on any other status the callback
                // is not called.
                if (ndData.StatusCode == 10000) {
                    Response_3516 addressData = ndData.get();
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.address = addressData.sendAddress;
                    addressInfo.name = addressData.sendName;
                    addressInfo.phone = addressData.sendPhone;
                    callback.onAddressLoaded(addressInfo);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    //刷新积分，并回调
    public void refreshCredit(final CreditInfoCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("IsSignIn", 0);
        final String url = builder.buildUrlForTag(3503);

        httpHelper.newRequest().responseType(Response_3503.class).url(url).requestCode(3503).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_3503>>() {
            @Override
            public void onPulled(BaseData<Response_3503> ndData) {
                if (ndData.StatusCode == 10000) {
                    // With no held summary the response is stored and the callback is skipped.
                    // With one, only myJiFen is copied into it and the callback gets the new value
                    // and the full response. That copy is made in place without setValue, so
                    // observers of creditCenterLiveData are not notified of it.
                    Response_3503 value = creditCenterLiveData.getValue();
                    if (value == null) {
                        creditCenterLiveData.setValue(ndData.get());
                    } else {
                        if (callback != null) {
                            int jifen = value.myJiFen = ndData.get().myJiFen;
                            callback.onJiFenUpdated(jifen);
                            callback.onCreditLoaded(ndData.get());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    //上报视频任务
    public void reportVideoWatch(final BaseResponseCallback callback) {
        // Reports through ActionReporter instead of httpHelper; the callback gets the raw
        // response, and an error only shows a long toast with the code.
        ActionReporter.reportActionWithListener("stopwatchvideo", "", "task", "2", new HttpCallback<BaseResponse>() {
            @Override
            public void onPulled(BaseResponse ndData) {
                callback.onResponse(ndData);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postLongText("errorcode:" + errorCode);
            }
        });
    }

    public interface BaseResponseCallback {
        void onResponse(BaseResponse data);
    }

    public interface AddressCallback {
        void onAddressLoaded(AddressInfo address);
    }

    /**
     * refreshCredit calls both methods one after the other, only when a summary is already held.
     */
    public interface CreditInfoCallback {
        void onJiFenUpdated(int jiFen);

        void onCreditLoaded(Response_3503 creditInfo);
    }
}
