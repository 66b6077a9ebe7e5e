/*
 * Polls the server once a second to confirm a Play recharge, sending the result's customData when
 * present. Each attempt sleeps first and then posts synchronously, so callers must run off the
 * main thread.
 */
package com.fenberen.pay.base;

import androidx.annotation.WorkerThread;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.Response200185;

import com.tormelin.commonlib.utils.StringUtils;
import java.util.HashMap;

import app.net.RequestUrlBuilder;

public class PayHelper {
    @WorkerThread
    public static Response200185 requestPayConfirm(GoogleRechargeObservable.GoogleResult googleResult) {
        // Uses five attempts, so it takes at least five seconds when none of them succeeds.
        return requestPayConfirm(googleResult, 5);
    }

    @WorkerThread
    public static Response200185 requestPayConfirm(GoogleRechargeObservable.GoogleResult googleResult, int retryCount) {
        Response200185 response200185 = null;
        try {
            String url = new RequestUrlBuilder().buildUrlForTag(200185);
            HashMap<String, Object> params = new HashMap<>();
            if (googleResult != null && !StringUtils.isEmptyString(googleResult.customData)) {
                params.put("customData", googleResult.customData);
            }

            // A retryCount of zero or less sends nothing and returns null.
            for (int i = 0; i < retryCount; i++) {

                // 每秒轮询一次支付确认结果
                Thread.sleep(1000);

                BaseData data = (BaseData) HttpHelper.Companion
                        .getClient()
                        .newBuilder()
                        .setDataClass(Response200185.class)
                        .setParams(params)
                        .setForcePull(Boolean.TRUE)
                        .setSync(Boolean.TRUE)
                        .setUrl(url)
                        .setTag(200185)
                        .post();

                // A response is kept only with status 10000. The first kept one with isSuc returns
                // at once; otherwise the last kept one, or null, is returned after the loop.
                if (data != null && data.StatusCode == 10000) {
                    response200185 = (Response200185) data.get();
                    if (response200185 != null && response200185.isSuc) {
                        return response200185;
                    }
                }
            }
        } catch (InterruptedException e) {
            ExceptionReporter.report(e);
            // Restores the interrupt flag so the caller can still see it; the method then returns
            // whatever was kept so far.
            Thread.currentThread().interrupt();
        }

        return response200185;
    }
}
