/*
 * Loads one detail response with request 10005 and publishes it through a LiveData created on
 * first use, for the screen to observe.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.sign.Response_10005;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class GiftMoneyDetailViewModel extends BaseViewModel {
    private MutableLiveData<Response_10005> detailLiveData;

    /**
     * Created on first access so loadDetail and the observers share one instance.
     */
    public MutableLiveData<Response_10005> getDetailLiveData() {
        if (detailLiveData == null) {
            detailLiveData = new MutableLiveData<>();
        }
        return detailLiveData;
    }

    public void loadDetail() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(10005);

        httpHelper.newRequest().responseType(Response_10005.class).url(url).requestCode(10005).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Response_10005>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_10005> ndData) {
                // Any non-null payload is published without a StatusCode check; a null response or
                // payload leaves the current value unchanged.
                if (ndData != null) {
                    Response_10005 response = ndData.get();
                    if (response != null) {
                        getDetailLiveData().setValue(response);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }
}
