/*
 * Loads the reward options for a book with request 40010 and sends a reward with request 40006,
 * exposing the loaded data through two lazily created LiveData holders. loadRewards should run
 * before sendReward, because sendReward reads the last loaded response to attach its team group
 * id. sendReward reports results to the caller through an ActionCallback as strings of the form
 * code,message. Network failures in either request only show a toast.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import java.util.List;
import java.util.Map;

import app.net.RequestUrlBuilder;

public class ChapterRewardViewModel extends BaseViewModel {
    
    private MutableLiveData<Response_40010> rewardResponse;
    /**
     * Reward item list, filled only by a load that finds it null or empty, so later loads do not
     * replace a list the screen already shows.
     */
    private MutableLiveData<List<Response_40010.RewardItem>> rewardItems;
    
    public MutableLiveData<Response_40010> getRewardResponse() {
        if (rewardResponse == null) {
            rewardResponse = new MutableLiveData<>();
        }
        return rewardResponse;
    }
    
    public MutableLiveData<List<Response_40010.RewardItem>> getRewardItems() {
        if (rewardItems == null) {
            rewardItems = new MutableLiveData<>();
        }
        return rewardItems;
    }
    
    public void loadRewards(String bookId) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        String url = builder.buildUrlForTag(40010);
        
        httpHelper.newBuilder().setResponseClass(Response_40010.class)
            .setUrl(url)
            .setRequestCode(40010)
            .setNeedSign(true)
            .setCallback(new HttpCallback<BaseData<Response_40010>>() {
                @Override
                public void onPulled(@Nullable BaseData<Response_40010> ndData) {
                    if (ndData != null && ndData.StatusCode == 10000) {
                        Response_40010 response = ndData.get();
                        // Items are posted only when none are held yet. For example, a second load
                        // with different rewards still updates getRewardResponse but leaves the
                        // item list as it was.
                        if (getRewardItems().getValue() == null || getRewardItems().getValue().isEmpty()) {
                            getRewardItems().postValue(response.rewards);
                        }
                        // postValue delivers on the main thread, so this callback may run on any
                        // thread.
                        getRewardResponse().postValue(response);
                    }
                }
                
                @Override
                public void onError(int code, @Nullable Throwable t) {
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                }
            })
            .request();
    }
    
    public void sendReward(boolean ignoreTeamTip, String bookId, int rewardNum, ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("RewardNum", rewardNum);
        
        Response_40010 currentResponse = getRewardResponse().getValue();
        if (currentResponse != null) {
            // Without a prior loadRewards, the group id is left out of the request.
            builder.putParam("TeamAddMoreGroupId", currentResponse.teamAddMoreGroupId);
        }
        
        builder.putParam("IgnoreTeamTip", ignoreTeamTip ? 1 : 0);
        String url = builder.buildUrlForTag(40006);
        
        httpHelper.newBuilder().setResponseClass(String.class)
            .setUrl(url)
            .setRequestCode(40006)
            .setNeedSign(true)
            .setCallback(new HttpCallback<BaseData<String>>() {
                @Override
                public void onPulled(@Nullable BaseData<String> ndData) {
                    if (ndData != null) {
                        // Status 10001 goes to onError as "10001," followed by the server
                        // description, and no toast is shown.
                        if (ndData.StatusCode == 10001 && callback != null) {
                            callback.onError("10001," + ndData.Description);
                        }
                        if (ndData.StatusCode == 10000) {
                            // On success the body string is parsed as a JSON map. A non-empty
                            // string under the key TeadAddMoreTip turns the success into onError
                            // with code 10011 and that tip. Only otherwise does the caller get
                            // onSuccess plus the success toast.
                            Map object = JSON.parseObject(ndData.get(), Map.class);
                            Object tip = object.get("TeadAddMoreTip");
                            if (tip instanceof String && !TextUtils.isEmpty((String) tip)) {
                                if (callback != null) {
                                    callback.onError("10011," + tip);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                Toaster.postShortText(ResourceExtractor.getString2(R.string.dashang_successed));
                            }
                        }
                        // Every other status goes to onError as status and description joined by a
                        // comma; for example, status 20 with description Busy gives "20,Busy".
                        if (ndData.StatusCode != 10000 && ndData.StatusCode != 10001 && callback != null) {
                            callback.onError(ndData.StatusCode + "," + ndData.Description);
                        }
                    }
                }
                
                @Override
                public void onError(int code, @Nullable Throwable t) {
                    // On a network failure only the toast appears, and the ActionCallback receives
                    // nothing.
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                }
            })
            .request();
    }
}
