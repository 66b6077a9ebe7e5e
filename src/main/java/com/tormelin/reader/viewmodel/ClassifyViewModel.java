/*
 * Loads the category list for URI_CLASSIFY, optionally shows a cached copy first, and publishes
 * the first module's categories through getClassifyList. The cached copy is read on the IO
 * executor and handed to the main thread. The network request runs alongside it and is given the
 * same file path as its cache file. The loaded flag is written on network success and read before
 * the cache result is applied, so a fresh network result wins over a slower cache read.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.classify.ClassifyData;
import com.tormelin.beandata.classify.ClassifyModuleWrapper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.UrlSignHelper;
import com.tormelin.net.utils.ThreadPoolHelper;

import java.util.List;

import netrequest.NetWriteConstant;
import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

public class ClassifyViewModel extends BaseViewModel {
    private MutableLiveData<List<ClassifyData>> classifyList;
    private MutableLiveData<ReportCDData> reportData;
    private MutableLiveData<Object> placeholderData=new MutableLiveData<>();
    /**
     * Set once a network response with status 10000 has been applied; a cache result that arrives
     * later is then ignored.
     */
    private boolean loaded = false;

    public MutableLiveData<List<ClassifyData>> getClassifyList() {
        if (classifyList == null) {
            classifyList = new MutableLiveData<>();
        }
        return classifyList;
    }

    public MutableLiveData<ReportCDData> getReportData (){
        if (reportData == null){
            reportData = new MutableLiveData<>();
        }
        return reportData;
    }

    public void loadClassify(boolean needloadCache) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(NetWriteConstant.URI_CLASSIFY);
        // The cache file name comes from a hash of the request parameters, so each distinct URL
        // maps to its own /temp/<hash>.dat file, which is read here and passed to the request
        // below.
        String path = StorageUtils.getAbsolutePath(StringUtils.formatString("/temp/%1$s.dat",
                UrlSignHelper.getParamsHash(url)));
        //加载缓存数据
        if (needloadCache) {
            // Starts the cache read asynchronously; the network request is issued straight after,
            // without waiting for it.
            loadFromCache(path);
        }
        //更新网络数据
        httpHelper.newBuilder()
                .setResponseClass(ClassifyModuleWrapper.class)
                .setUrl(url)
                .setCacheFile(path)
                .setNeedSign(true)
                .setRequestCode(NetWriteConstant.URI_CLASSIFY)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onContentLength(long length) {

                    }

                    @Override
                    public void onDuration(long consume) {
                        // Reports the request duration under fixed analytics values.
                        AnalyticsReporter.reportDurationWithParams(30000011L, 8, consume,
                                AnalyticsBuilder.create()
                                        .setRequestId(1301)
                                        .build());
                    }
                })
                .setCallback(new HttpCallback<BaseData<ClassifyModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<ClassifyModuleWrapper> ndData) {
                        // Only the first element of ResponseObject is used. Any other status shows
                        // the server's Description as a toast.
                        if(ndData.StatusCode == 10000) {
                            loaded = true;
                            getClassifyList().setValue(ndData.ResponseObject.get(0).module);
                        } else
                            Toaster.postShortText(ndData.Description);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                        Toaster.postShortText(AppContext.context.getString(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Reads the cached response stored at path and, if one exists, applies its first module's list
     * on the main thread.
     */
    private void loadFromCache(final String path) {
        ThreadPoolHelper.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The load runs on this IO worker. Any Throwable from reading or unpacking the
                    // cache is caught below and ignored, which leaves the list to the network
                    // result.
                    BaseData<ClassifyModuleWrapper> data =  HttpCacheHelper.INSTANCE.newBuilder().setDataClass(ClassifyModuleWrapper.class).setSync(true).setFilePath(path).load();
                    if (data != null) {
                        // Hand over to the main thread, where a network list already shown takes precedence.
                        final List<ClassifyData> module = data.ResponseObject.get(0).module;
                        AppContext.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!loaded) {
                                    getClassifyList().setValue(module);
                                }
                            }
                        });
                    }
                }catch(Throwable e){

                }

            }
        });

    }

    public MutableLiveData<Object> getPlaceholderData() {
        return placeholderData;
    }

    public void reload() {
        // Refresh path that skips the cache and only re-requests from the network.
        loadClassify(false);
    }
}
