/*
 * Fetches the bookstore page data for request tag 140 and exposes it through the public
 * bookstoreData LiveData. The response is cached in a /temp file named after the URL's hashCode,
 * and only a StatusCode of 10000 updates the LiveData.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class StoreViewModel extends BaseViewModel {

    /**
     * Public and created eagerly, so observers read the field directly instead of going through a
     * lazy getter.
     */
    public MutableLiveData<Response140> bookstoreData = new MutableLiveData<>();

    public void loadBookstore() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(140);
        String cacheKey = StorageUtils.getFilePath(StringUtils.format("/temp/%1$s.dat", url.hashCode()));
        httpHelper.newBuilder()
                .setDataClass(Response140.class)
                .setCacheKey(cacheKey)
                .setUrl(url)
                .setProtocol(140)
                .setCallback(new HttpCallback<BaseData<Response140>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response140> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // postValue works from any thread, and this builder does not ask for
                            // main-thread callbacks.
                            bookstoreData.postValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        // A failure only shows a toast; bookstoreData keeps any earlier value.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }
}
