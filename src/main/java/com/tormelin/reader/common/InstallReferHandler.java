/*
 * Fetches install-referral attribution once and hands it to one registered callback.
 * requestInstallRefer2 asks the analytics dispatcher for link data. For a GOOGLE type,
 * fetchReferData posts that data as a 1029 request. Each finishing path that calls flushPending
 * first sets installReferDone. Delivery needs that flag and a registered callback, so registering
 * before or after the result both work, and after a delivery the pending data and callback are
 * cleared.
 */
package com.tormelin.reader.common;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.DataCallback;
import com.tormelin.analytics.EventData;
import com.tormelin.beandata.Response_1029;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.net.JsonResolver;

import app.net.RequestUrlBuilder;

import java.net.URLEncoder;

public class InstallReferHandler {

    public interface InstallReferCallback {
        void onReferReceived(Response_1029 response, EventData linkData);
    }

    /**
     * Only one callback is kept; a later registerCallback replaces an earlier one.
     */
    private static InstallReferCallback callback;
    private static boolean installReferDone;
    private static Response_1029 pendingResponse;
    private static EventData pendingLinkData;

    private static void fetchReferData(final EventData linkData) {
        if (linkData == null) {
            installReferDone = true;
            return;
        }
        if (linkData.type == AdSdkType.GOOGLE.ordinal()) {

            RequestUrlBuilder builder = new RequestUrlBuilder();
            builder.putParam("sdk", 11);

            byte[] param = null;
            try {
                // The raw link value is URL-encoded into a "content" post field; if encoding fails
                // the error is logged and the request goes without post data.
                param = HttpParamUtils.encodeParamsVarargs(new HttpParamUtils.RequestParam("content", URLEncoder.encode(linkData.value)));
            } catch (Exception e) {
                LogUtils.logError(e);
            }

            String url = builder.buildUrlForTag(1029);
            HttpHelper.Companion.getClient().newBuilder()
                    .setResponseClass(Response_1029.class).setRequestCode(1029).setUrl(url)
                    .setPostData(param)
                    .setResolver(JsonResolver.class)
                    .setCallback(new HttpCallback<Response_1029>() {
                        @Override
                        public void onPulled(Response_1029 response) {
                            pendingResponse = response;
                            installReferDone = true;
                            flushPending();
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable throwable) {
                            // On error a no-network toast is shown and a null response is
                            // delivered, which handleResponse1029 ignores.
                            Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                            pendingResponse = null;
                            installReferDone = true;
                            flushPending();
                        }
                    })
                    .execute();
        } else {
            // Non-GOOGLE data finishes with no response, so the callback gets null plus the stored
            // link data.
            installReferDone = true;
            flushPending();
        }
    }

    private static void notifyCallback() {
        if (installReferDone && callback != null) {
            callback.onReferReceived(pendingResponse, pendingLinkData);
            pendingResponse = null;
            pendingLinkData = null;
            callback = null;
        }
    }

    public static void registerCallback(InstallReferCallback cb) {
        callback = cb;
        notifyCallback();
    }

    public static void requestInstallRefer2() {
        // Reset first so a callback registered during this request waits for the new result.
        installReferDone = false;

        // Either flag ends the request at once and marks it done, so a later registerCallback
        // fires immediately.
        if (AppPrefs.getInstance().isLinkProcessed()) {
            installReferDone = true;
            return;
        }

        if (AppPrefs.getInstance().isInstallRequested()) {
            installReferDone = true;
            return;
        }

        AnalyticsLoader.createDispatcher().requestInstallRefer(new DataCallback() {
            @Override
            public void onResult(EventData linkData) {
                if (linkData == null) {
                    installReferDone = true;
                    flushPending();
                    return;
                }

                // Set only once non-null link data arrives, so a null result does not set the flag
                // that skips later requests.
                AppPrefs.getInstance().setInstallRequested();

                pendingLinkData = linkData;
                fetchReferData(linkData);
            }
        });
    }

    static void flushPending() {
        notifyCallback();
    }
}
