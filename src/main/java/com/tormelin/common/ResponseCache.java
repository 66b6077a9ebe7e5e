/*
 * Keeps the latest tag 12041 response in memory, in a lazily created singleton. The constructor
 * loads the copy last saved at temp/res_12041.dat through HttpCacheHelper. refresh pulls a fresh
 * copy into the same file and falls back to the saved copy when it fails. The getters read fields
 * of whatever response is current, which is a default-constructed Response_12041 until a load
 * succeeds.
 */
package com.tormelin.common;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import app.net.RequestUrlBuilder;

import java.io.File;

public class ResponseCache {
    private static ResponseCache instance;

    private String cacheKey;
    private String cachePath;

    private Response_12041 response;
    private HttpHelper httpHelper;

    /**
     * response starts as a new object, so the getters never dereference a null response.
     */
    private ResponseCache() {
        cacheKey = "res_12041";
        cachePath = "";
        response = new Response_12041();
        cachePath = StorageUtils.getFullPath(String.format("temp" + File.separator + "%1$s.dat", cacheKey));

        httpHelper = HttpHelper.Companion.getClient();

        // Unlike refresh, this startup load does not check StatusCode; any saved payload is used.
        BaseData<Response_12041> info =
                (BaseData<Response_12041>) HttpCacheHelper.INSTANCE.newBuilder().setDataClass(Response_12041.class)
                        .setFilePath(cachePath).setUseCache(true).build();

        if (info != null && info.get() != null) {
            response = info.get();
        }
    }

    public static ResponseCache getInstance() {
        if (instance == null) {
            // Double-checked creation: the lock is taken only while instance is still null.
            synchronized (ResponseCache.class) {
                if (instance == null) {
                    instance = new ResponseCache();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        String path = cachePath;
        String url = urlBuilder.buildUrlForTag(12041);
        httpHelper.newBuilder().setDataClass(Response_12041.class).setTag(12041)
                .setUrl(url).setFilePath(path).setForcePull(true).setCallback(new HttpCallback<BaseData<Response_12041>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_12041> ndData) {
                        // A successful pull replaces the response only when it carries a payload.
                        if (ndData != null && ndData.StatusCode == 10000) {
                            if (ndData.get() != null) {
                                response = ndData.get();
                            }
                        } else {
                            // On a non-success response, the saved file is reread and used only if
                            // its stored StatusCode is 10000.
                            BaseData<Response_12041> info =
                                    (BaseData<Response_12041>) HttpCacheHelper.INSTANCE.newBuilder().setDataClass(Response_12041.class)
                                            .setFilePath(path).setUseCache(true).build();

                            if (info != null && info.StatusCode == 10000 && info.get() != null) {
                                response = info.get();
                            }
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable throwable) {
                        // A network error shows the no-network toast, then falls back to the saved
                        // copy under the same rule.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));

                        BaseData<Response_12041> info =
                                (BaseData<Response_12041>) HttpCacheHelper.INSTANCE.newBuilder().setDataClass(Response_12041.class)
                                        .setFilePath(path).setUseCache(true).build();

                        if (info != null && info.StatusCode == 10000 && info.get() != null) {
                            response = info.get();
                        }
                    }
                }).get();
    }

    /**
     * Each getter reads the current response, so its value changes once refresh replaces the
     * response.
     */
    public Response_12041.ApiNetworkTrace getApiNetworkTrace() {
        return response.apiNetworkTrace;
    }

    public Response_12041 getResponse() {
        return response;
    }

    public Response_12041.OrderFixObject getOrderFixObject() {
        return response.googleOrderReport;
    }

    public int getPreloadVideoMemoryLimit() {
        return response.preloadVideoMemoryLimit;
    }

    public int getAppOpenAdInterval() {
        return response.appOpenAdIntervalAndroid;
    }

    public Response_12041.WebCache getWebCache() {
        return response.webViewCache;
    }
}
