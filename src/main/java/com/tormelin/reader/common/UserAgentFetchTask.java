/*
 * Runs the 1202 deep-link request off the main thread. It waits for the stored web user agent,
 * sends it with launch flags as a synchronous request that blocks this worker, and returns the
 * reply to the activity side through DataDeliverTask.
 */
package com.tormelin.reader.common;

import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.storage.MmkvStore;

import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

class UserAgentFetchTask implements Runnable {
    final boolean isFirst;
    final boolean isFromBackground;
    final WeakReference<BaseActivity> inActivity;
    final long startTime;

    UserAgentFetchTask(final boolean isFirst, final boolean isFromBackground, final WeakReference<BaseActivity> inActivity,
                       final long startTime) {
        this.isFirst = isFirst;
        this.isFromBackground = isFromBackground;
        this.inActivity = inActivity;
        this.startTime = startTime;
    }

    public void run() {
        int i = 0;

        String userAgent;
        // 等待主线程写入 user-agent，超过重试次数后继续请求
        while (true) {
            userAgent = MmkvStore.getInstance().getString(AppLinkHandler.WEB_USER_AGENT_KEY, null);
            // Reads the key up to seven times with six 500 ms sleeps between, about 3 seconds at
            // most; after the sixth sleep i is 6 and the loop ends even if the value is still
            // null.
            if (userAgent != null || i > 5) {
                break;
            }

            i++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                CrashReporter.report(e);
            }
        }
        byte[] param = null;
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // isFirst is sent as 1 or 0, and launchType as 2 for a return from background or 1 for a
        // cold start.
        builder.putParam("isFirst", isFirst ? 1 : 0);
        builder.putParam("launchType", isFromBackground ? 2 : 1);

        try {
            // If encoding fails the error is reported and the request is sent without post data.
            param = HttpParamUtils.encodeParamsVarargs(new HttpParamUtils.RequestParam("ua", URLEncoder.encode(userAgent)));
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        String url = builder.buildUrlForTag(1202);

        BaseData<Response_1202> response = HttpHelper.Companion.getClient().newBuilder()
                .setResponseClass(Response_1202.class).setRequestCode(1202).setUrl(url).setSync(Boolean.TRUE)
                .setPostData(param).execute();
        AppContext.postToActivity(inActivity.get(), new DataDeliverTask(this, response));
    }
}
