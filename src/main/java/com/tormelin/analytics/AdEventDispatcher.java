/*
 * Holds the names of ad flow events, the query keys used by ActionReporter, a shared request
 * timeout and one optional static listener. dispatch hands an action and its four values to
 * whichever EventCallback setCallback last stored, and drops them when none is set.
 */
package com.tormelin.analytics;

/**
 * 广告统计的事件上报分发器.
 *
 */
public class AdEventDispatcher {
    /**
     * 流程事件.
     */
    public static class AdEventNames {
        public static final String SHELF_SIGN = "ShelfSign";
        public static final String SHELF_AD = "ShelfAd";
        public static final String SHOW_AD = "ShowAd";
        public static final String BEGIN_WATCH_VIDEO = "BeginWatchVideo";
        public static final String CLICK_DAY_TASK = "ClickDayTask";
        public static final String JI_FEN_EXCHANGE_CONFIRM = "JiFenExChangeConfirm";
        public static final String JI_FEN_EXCHANGE_RECOMMEND = "JiFenExChangeRecommend";
        public static final String JI_FEN_EXCHANGE_MORE = "JiFenExChangeMore";
        public static final String STOP_WATCH_VIDEO = "stopwatchvideo";
        public static final String REWARD_AD_LOAD_TIME = "rewardAdLoadTime";
        public static final String AD_MOB_PAIN_EVENT = "AdMobPainEvent";
        public static final String MALL_CLICK = "MallClick";
        public static final String FIRST_PRELOAD_EVENT = "FirstPreloadEvent";

        /**
         * This is the same string as SHOW_AD, so both constants produce identical actions.
         */
        public static final String SHOW_AD_ALIAS = "ShowAd";
        public static final String PUSH = "push";
    }

    public static class RewardEventNames {
        public static final String REWARD_AD_LOAD = "rewardAdLoad";
    }

    /**
     * These are the keys under which ActionReporter.send writes the action and each non-empty slot
     * and fail field.
     */
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_S0 = "S0";
    public static final String PARAM_S1 = "S1";
    public static final String PARAM_S2 = "S2";
    public static final String PARAM_S3 = "S3";
    public static final String PARAM_S4 = "S4";
    public static final String PARAM_F0 = "F0";
    public static final String PARAM_F1 = "F1";
    public static final String PARAM_F2 = "F2";
    public static final String PARAM_F3 = "F3";

    private static EventCallback callback;

    public static void dispatch(String action, String S0, String S1, String F0, String F1) {
        // Reading the field once into a local keeps the null check and the call on the same
        // instance, even if setCallback runs in between.
        EventCallback callback = AdEventDispatcher.callback;
        if (null != callback) {
            callback.onEvent(action, S0, S1, F0, F1);
        }
    }

    /**
     * Replaces any earlier callback. Passing null stops forwarding.
     */
    public static void setCallback(EventCallback callBack) {
        AdEventDispatcher.callback = callBack;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface EventCallback {
        void onEvent(String action, String S0, String S1, String F0, String F1);
    }

    /**
     * A value in milliseconds. ActionReporter uses it both to build the URL and as the request
     * tag.
     */
    public static final int TIMED_OUT_MS = 3500;
}
