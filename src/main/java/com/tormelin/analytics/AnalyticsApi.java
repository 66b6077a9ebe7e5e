/*
 * Defines the contract for an analytics backend: Activity lifecycle hooks, several event-reporting
 * overloads, and deep link, remote config and install referrer lookups. Those lookups return
 * nothing and deliver their results through callbacks.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.AnalyticsBase;

import java.util.Map;

public interface AnalyticsApi extends AnalyticsBase {

    String EVENT_IDENTITYLINK = "IdentityLink";

    void preInit(Context context);

    void init(Context context);

    void oncCreate(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onDestroy(final Activity activity);

    void onReceive(Context context, Intent intent);

    /**
     * 事件上报
     *
     * @param context
     * @param oritinalEventName
     * @param extendParams
     */
    void onEvent(Context context, String oritinalEventName, Bundle extendParams);

    /**
     * 事件上报
     *
     * @param context
     * @param map
     */
    void logEvent(Context context, String eventName, Map<String, String> map);

    void logEvent(String itemId, String itemName);

    /**
     * The result arrives through the callback. AnalyticsImpl delivers nothing when the context
     * does not resolve to an Activity.
     */
    void handleAppLink(final Context context, final DataCallback callback);

    /**
     * 拉取远程配置
     *
     * @param callback
     */
    void requestRemoteConfig(AdReportListener callback);

    /**
     * 请求应用安装的渠道
     *
     * @param callback
     */
    void requestInstallRefer(DataCallback callback);

    /**
     * AnalyticsApiAdapter maps this overload to the Context variant with a null context.
     */
    void logEvent(String key, Map<String, String> map);

    void logEvent(String itemId);

}
