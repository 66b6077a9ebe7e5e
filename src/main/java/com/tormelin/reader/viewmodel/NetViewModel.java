/*
 * Picks which host RequestUrlBuilder uses by default by timing one request to the primary host and
 * one to the backup. checkNetworkSpeed returns at once when both hosts match. Otherwise an
 * AsyncTask on the NetExecutors executor sends the two requests one after the other, records which
 * returned a result and how long each took, and sets the shared static default base URL. The
 * callback then runs on the main thread.
 */
package com.tormelin.reader.viewmodel;

import android.os.AsyncTask;

import androidx.lifecycle.ViewModel;

import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.NetExecutors;

import app.net.RequestUrlBuilder;

public class NetViewModel extends ViewModel {

    /**
     * callback may be null; it is not called on the early return, but is called after the check
     * even when an exception was caught.
     */
    public void checkNetworkSpeed(ActionCallback callback) {
        // 当备用地址 == 默认地址时不需要进行测速
        if (AppConfig.hostUrl.equalsIgnoreCase(AppConfig.backupHostUrl)) {
            return;
        }
        // 测试默认地址和备用地址的网络延迟
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
                // 默认地址
                urlBuilder.setBaseUrl(AppConfig.hostUrl);
                int tag = 9062;
                String urlDefault = urlBuilder.buildUrlForTag(tag);

                // 备用地址
                RequestUrlBuilder urlBuilderBk = new RequestUrlBuilder();
                urlBuilderBk.setBaseUrl(AppConfig.backupHostUrl);
                String urlBk = urlBuilderBk.buildUrlForTag(tag);

                try {
                    // 统计老地址延迟
                    boolean isNormalEnable = false;
                    long startNormal = System.currentTimeMillis();
                    // A non-null result from get() counts as reachable; the elapsed time around
                    // this call is taken as the host's latency.
                    if (HttpHelper.Companion.newInstance().newBuilder().setUrl(urlDefault).setDataClass(Void.class).setResolverClass(JsonResolver.class).setTag(tag).setSync(true).get() != null) {
                        isNormalEnable = true;
                    }
                    long durationNormal = System.currentTimeMillis() - startNormal;

                    // 统计备用地址延迟
                    boolean isBkEnable = false;
                    long startBk = System.currentTimeMillis();
                    if (HttpHelper.Companion.newInstance().newBuilder().setUrl(urlBk).setDataClass(Void.class).setResolverClass(JsonResolver.class).setTag(tag).setSync(true).get() != null) {
                        isBkEnable = true;
                    }
                    long durationBk = System.currentTimeMillis() - startBk;

                    // Example: primary 120 ms and backup 300 ms, both reachable, selects the
                    // primary. Equal times, or a faster side measured at 0 ms, match neither
                    // branch and leave the default base URL unchanged.
                    if (isNormalEnable && isBkEnable) {
                        // 老地址和备用地址都可用
                        // 备用地址耗时 > 老地址耗时，且老地址耗时 > 0，则切回老地址
                        if (durationBk > durationNormal && durationNormal > 0) {
                            RequestUrlBuilder.setDefaultBaseUrl(AppConfig.hostUrl);
                        }
                        // 老地址耗时 > 备用地址耗时，且备用地址耗时 > 0，则切到备用地址
                        if (durationNormal > durationBk && durationBk > 0) {
                            RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl);
                        }
                    } else {
                        if (isNormalEnable) {
                            // 当老地址可用，并且备用地址不可用时，切回老地址
                            RequestUrlBuilder.setDefaultBaseUrl(AppConfig.hostUrl);
                        } else {
                            // 当老地址不可用时，按备用地址处理（不管备用地址是否可用）
                            RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl);
                        }
                    }
                } catch (Exception e) {
                    // An exception from either request skips all switching, so the default base
                    // URL stays as it was.
                    LogUtils.logException(e);
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }.executeOnExecutor(NetExecutors.getExecutor());
    }
}
