/*
 * Loads the splash ad data and publishes it through a single LiveData created on first use, or
 * publishes null when there is no ad to show.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.net.json.Response_1035;

import app.net.RequestUrlBuilder;

/**
 * 闪屏广告
 *
 */
public class SplashViewModel extends BaseViewModel {

    private MutableLiveData<Response_1035> splashLiveData;

    public MutableLiveData<Response_1035> getSplashLiveData() {
        if (splashLiveData == null) {
            splashLiveData = new MutableLiveData<>();
        }
        return splashLiveData;
    }

    public void loadSplashAd() {
        // When the use_google flag is set, no request is made and null is published at once, so
        // observers can move on.
        if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
            getSplashLiveData().setValue(null);
            return;
        }
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("AdType", 4);
        String requestUrl = builder.buildUrlForTag(1035);

        httpClient.newRequest().setResponseClass(Response_1035.class).setUrl(requestUrl)
                .setRequestCode(1035)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_1035>>() {
                    @Override
                    public void onPulled(BaseData<Response_1035> response_1035BaseData) {
                        // Status 10000 publishes the first ResponseObject entry; any other status
                        // publishes null.
                        if (response_1035BaseData.StatusCode == 10000) {
                            getSplashLiveData().setValue(response_1035BaseData.ResponseObject.get(0));
                        } else {
                            getSplashLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        // A network error only shows a toast and sets no value, so an observer
                        // waiting for a value gets none from this call.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).executeGet();
    }
}
