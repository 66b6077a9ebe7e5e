/*
 * Loads two independent VIP data sets into lazily created LiveData: privileges with tag 10301 and
 * a fixed action parameter of 12, and VIP info with tag 33001. Each request ignores responses
 * whose StatusCode is not 10000 and shows a toast on network errors. getUserInfo returns the
 * userInfo field as it is held.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.beandata.vip.Response_33001;
import com.tormelin.beandata.vip.UserInfo1;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class VipViewModel extends BaseViewModel {

    // vip特权数据
    private MutableLiveData<Response_10301> privilegeData;

    // vip信息数据
    private MutableLiveData<Response_33001> vipInfoData;

    private UserInfo1 userInfo;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public MutableLiveData<Response_10301> getPrivilegeData() {
        if (null == privilegeData) {
            privilegeData = new MutableLiveData<>();
        }
        return privilegeData;
    }

    public MutableLiveData<Response_33001> getVipInfoData() {
        if (null == vipInfoData)
            vipInfoData = new MutableLiveData<>();
        return this.vipInfoData;
    }

    public void loadPrivilege() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("action", 12);
        String url = builder.buildUrlForTag(10301);

        httpHelper.newBuilder()
                .setDataClass(Response_10301.class)
                .setUrl(url)
                .setProtocol(10301)
                .setCallbackOnMain(true)
                .setCallback(new HttpCallback<BaseData<Response_10301>>() {
                    @Override
                    public void onPulled(BaseData<Response_10301> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // The callback already runs on the main thread; postValue still
                            // delivers the value on a later main-thread pass, while loadVipInfo
                            // sets its value at once.
                            getPrivilegeData().postValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    public void loadVipInfo() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(33001);
        httpHelper.newBuilder()
                .setDataClass(Response_33001.class)
                .setUrl(url)
                .setProtocol(33001)
                .setCallbackOnMain(true)
                .setCallback(new HttpCallback<BaseData<Response_33001>>() {
                    @Override
                    public void onPulled(BaseData<Response_33001> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // Runs on the main thread, so observers see the value as soon as
                            // setValue returns.
                            getVipInfoData().setValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Returns the stored field as it is, which may be null.
     */
    public UserInfo1 getUserInfo() {
        return userInfo;
    }
}
