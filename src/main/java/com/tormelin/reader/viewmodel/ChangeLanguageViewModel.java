/*
 * Fetches the language list with signed request 1301 and publishes the parsed response through one
 * LiveData that callers observe after calling requestLanguage. Request timing goes to the
 * analytics reporter. A network failure only shows the no-network toast and leaves the LiveData
 * unchanged.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.language.Response_1301;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class ChangeLanguageViewModel extends BaseViewModel {
    /**
     * Created eagerly, so the getter never returns null; it holds the last successful 1301
     * response.
     */
    private MutableLiveData<Response_1301> languageData = new MutableLiveData<>();

    public MutableLiveData<Response_1301> getLanguageData() {
        return languageData;
    }

    public void requestLanguage() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // The tag 1301 picks the endpoint, and the same number is used below as the request code
        // and the analytics request id.
        String url = builder.buildUrlForTag(1301);

        httpHelper.newBuilder()
                .setResponseClass(Response_1301.class)
                .setUrl(url)
                .setRequestCode(1301)
                .setNeedSign(true)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onContentLength(long length) {

                    }

                    @Override
                    public void onDuration(long consume) {
                        // Reports how long the request took, tagged with request id 1301, under
                        // fixed event values.
                        AnalyticsReporter.reportDurationWithParams(20000011L, 8, consume,
                                AnalyticsBuilder.create()
                                        .setRequestId(1301)
                                        .build());
                    }
                })
                .setCallback(new HttpCallback<BaseData<Response_1301>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_1301> ndData) {
                        // Only status 10000 publishes; any other status is dropped without a
                        // message. setValue is used here, which LiveData permits only on the main
                        // thread.
                        if (ndData.StatusCode == 10000) {
                            getLanguageData().setValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }
}
