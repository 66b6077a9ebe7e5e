/*
 * Fetches one server response into a LiveData and reports that request's timing once per view
 * model. loadAction drops calls that ClickUtils.checkInterval rejects, builds the URL, names an
 * optional cache file after the URL's hash, then sends the request. The duration listener feeds
 * reportData and the callback feeds actionData. Both LiveData fields are created lazily, so read
 * them through their getters.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.UrlSignHelper;

import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class MyViewModel extends BaseViewModel {

    /**
     * Holds the latest Action_1201 from a response with status 10000; errors and other statuses
     * leave it as it was.
     */
    private MutableLiveData<Action_1201> actionData;

    private MutableLiveData<ReportCDData> reportData; // 上报

    /**
     * 只上报一次
     */
    private boolean reportSent = false;

    public MutableLiveData<Action_1201> getActionData() {
        if (actionData == null) {
            actionData = new MutableLiveData<>();
        }
        return actionData;
    }

    public MutableLiveData<ReportCDData> getReportData() {
        if (reportData == null) {
            reportData = new MutableLiveData<>();
        }
        return reportData;
    }

    /**
     * 请求 1201 接口数据，并上报该接口的耗时
     */
    public void loadAction() {
        // When checkInterval returns false for key 1201 with 1500, the call ends here: no request,
        // no toast, no LiveData change.
        boolean allow = ClickUtils.checkInterval(1201, 1500);
        if (!allow) return;
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();

        String url = urlBuilder.buildUrlForTag(1201);

        String paramHash = UrlSignHelper.getParamsHash(url);
        // Stays null while AppContext.cacheDisabled is set; setUseCache(true) is still passed
        // below.
        String cacheFile = null;
        if (!AppContext.cacheDisabled) {
            // 按请求地址的哈希生成本地缓存文件路径
            cacheFile = StorageUtils.getFilePath(StringUtils.formatString("/temp/%1$s.dat", paramHash));
        }

        httpHelper.newBuilder()
                .setDataClass(Action_1201.class)
                .setUrl(url)
                .setCacheFile(cacheFile)
                .setUseCache(true)
                .setTag(1201)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long start) {

                    }

                    @Override
                    public void onEnd(long end) {
                        // The flag is set before publishing and never cleared, so only the first
                        // request that ends in this instance produces a ReportCDData; later
                        // loadAction calls still run but report nothing.
                        if (!reportSent) {
                            reportSent = true;
                            getReportData().setValue(new ReportCDData(40000010L, 8, end));
                        }
                    }
                })
                .setCallback(new HttpCallback<BaseData<Action_1201>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Action_1201> ndData) {
                        if (ndData.StatusCode == 10000) {
                            Action_1201 action = ndData.get();
                            // postValue hands the value to the main thread, so observers see it
                            // after the current main-thread task rather than at once.
                            getActionData().postValue(action);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable exception) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .get();
    }
}
