/*
 * Sends one flow event to the server as an HTTP request. Each static overload fills a few more of
 * the action, slot and fail fields, leaves the rest null, and ends in ActionRequestBuilder.send.
 * Callers that need slot3, slot4, fail2 or fail3 build the request themselves and pass it to
 * execute. send turns the fields into URL parameters keyed by the AdEventDispatcher constants,
 * skipping empty ones. It then hands the URL to the client from HttpHelper, with an optional
 * callback for the BaseResponse.
 */
package com.tormelin.analytics;

import android.text.TextUtils;

import app.net.RequestUrlBuilder;

import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

/**
 * 工具类，用于单独上报流程事件.
 */
public class ActionReporter {
    /**
     * This is the shortest form. For example, reportAction("ShowAd", "home") sends only
     * action=ShowAd and S0=home, because every other field stays null and is skipped by send.
     */
    public static void reportAction(String action, String slot0) {
        reportActionWithS1(action, slot0, null);
    }

    public static void reportActionWithS1(String action, String slot0, String slot1) {
        reportActionWithF0(action, slot0, slot1, null);
    }

    public static void reportActionWithF0(String action, String slot0, String slot1, String fail0) {
        reportActionFull(action, slot0, slot1, fail0, null, null, null);
    }

    /**
     * fail1 is passed as null, so this overload can send only slot0, slot1 and fail0 along with
     * the callback.
     */
    public static void reportActionWithListener(String action, String slot0, String slot1, String fail0, HttpCallback<BaseResponse> pullDataListener) {
        reportActionWithFieldsAndListener(action, slot0, slot1, fail0, null, pullDataListener);
    }

    public static void reportActionWithF1(String action, String slot0, String slot1, String fail0, String fail1) {
        reportActionWithFieldsAndListener(action, slot0, slot1, fail0, fail1, null);
    }

    public static void reportActionWithFieldsAndListener(String action, String slot0, String slot1, String fail0,
                                                         String fail1, HttpCallback<BaseResponse> pullDataListener) {
        reportActionFull(action, slot0, slot1, fail0, fail1, null, pullDataListener);
    }

    /**
     * The positional order is S0, S1, F0, F1, S2. S2 comes after both fail values, not beside S1,
     * so callers must keep this order when they pass arguments.
     */
    public static void reportActionFull(String action, String S0, String S1, String F0, String F1, String S2, HttpCallback<BaseResponse> pullDataListener) {
        new ActionRequestBuilder(action).setSlot0(S0).setSlot1(S1).setFail0(F0).setFail1(F1).setSlot2(S2).setPullDataListener(pullDataListener).send();
    }

    /**
     * Sends a builder the caller has set up. This is the only route for slot3, slot4, fail2 and
     * fail3, which no static overload sets.
     */
    public static void execute(ActionRequestBuilder requestBuilder) {
        requestBuilder.send();
    }


    /**
     * Mutable description of one report. Each setter returns this for chaining, and nothing is
     * sent until send is called.
     */
    public static class ActionRequestBuilder {
        private String action;
        private String slot0;
        private String slot1;
        private String slot2;
        private String slot3;
        private String slot4;
        private String fail0;
        private String fail1;
        private String fail2;
        private String fail3;
        /**
         * Optional. It is passed straight to the request and may be null, as it is for every
         * overload without a listener.
         */
        private HttpCallback<BaseResponse> pullDataListener;

        public ActionRequestBuilder(String action) {
            this.action = action;
        }

        public void send() {
            RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
            // The action is always added, even when null or empty. Only the slot and fail values
            // are filtered.
            urlBuilder.putParam(AdEventDispatcher.PARAM_ACTION, action);
            // TextUtils.isEmpty covers both null and "", so unset or blank fields never appear in
            // the URL.
            if (!TextUtils.isEmpty(slot0)) urlBuilder.putParam(AdEventDispatcher.PARAM_S0, slot0);
            if (!TextUtils.isEmpty(slot1)) urlBuilder.putParam(AdEventDispatcher.PARAM_S1, slot1);
            if (!TextUtils.isEmpty(slot2)) urlBuilder.putParam(AdEventDispatcher.PARAM_S2, slot2);
            if (!TextUtils.isEmpty(slot3)) urlBuilder.putParam(AdEventDispatcher.PARAM_S3, slot3);
            if (!TextUtils.isEmpty(slot4)) urlBuilder.putParam(AdEventDispatcher.PARAM_S4, slot4);
            if (!TextUtils.isEmpty(fail0)) urlBuilder.putParam(AdEventDispatcher.PARAM_F0, fail0);
            if (!TextUtils.isEmpty(fail1)) urlBuilder.putParam(AdEventDispatcher.PARAM_F1, fail1);
            if (!TextUtils.isEmpty(fail2)) urlBuilder.putParam(AdEventDispatcher.PARAM_F2, fail2);
            if (!TextUtils.isEmpty(fail3)) urlBuilder.putParam(AdEventDispatcher.PARAM_F3, fail3);

            // The same timeout value is used both to build the URL and as the request tag.
            int timeout = AdEventDispatcher.TIMED_OUT_MS;
            String url = urlBuilder.buildUrlForTag(timeout);
            // The request is marked silent and its body is parsed as BaseResponse through
            // JsonResolver. send itself returns nothing, so any reply reaches only
            // pullDataListener.
            HttpHelper.Companion.getClient().newBuilder()
                    .responseClass(BaseResponse.class)
                    .resolver(JsonResolver.class)
                    .tag(timeout)
                    .url(url)
                    .silent(true)
                    .callback(pullDataListener)
                    .execute();
        }

        public ActionRequestBuilder setSlot0(String slot0) {
            this.slot0 = slot0;
            return this;
        }

        public ActionRequestBuilder setSlot1(String slot1) {
            this.slot1 = slot1;
            return this;
        }

        public ActionRequestBuilder setSlot2(String slot2) {
            this.slot2 = slot2;
            return this;
        }

        public ActionRequestBuilder setSlot3(String slot3) {
            this.slot3 = slot3;
            return this;
        }

        public ActionRequestBuilder setPullDataListener(HttpCallback<BaseResponse> pullDataListener) {
            this.pullDataListener = pullDataListener;
            return this;
        }

        public ActionRequestBuilder setFail0(String fail0) {
            this.fail0 = fail0;
            return this;
        }

        public ActionRequestBuilder setFail1(String fail1) {
            this.fail1 = fail1;
            return this;
        }

        public ActionRequestBuilder setFail2(String fail2) {
            this.fail2 = fail2;
            return this;
        }

        public ActionRequestBuilder setFail3(String fail3) {
            this.fail3 = fail3;
            return this;
        }

        public ActionRequestBuilder setSlot4(String slot4) {
            this.slot4 = slot4;
            return this;
        }
    }
}
