/*
 * Gives every AnalyticsApi method a body, so an implementation overrides only what it needs.
 * preInit, the lifecycle hooks and the two request methods forward this object to the matching
 * static hook in AnalyticsApiDefaults. The remaining methods are empty.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AnalyticsApiAdapter implements AnalyticsApi{
    @Override
    public void preInit(Context context) {
        AnalyticsApiDefaults.defaultPreInit(this, context);
    }

    /**
     * Empty here; a backend that needs setup overrides it, as AnalyticsImpl does.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void oncCreate(Activity activity) {
        AnalyticsApiDefaults.defaultOnCreate(this, activity);
    }

    @Override
    public void onResume(Activity activity) {
        AnalyticsApiDefaults.defaultOnResume(this, activity);
    }

    @Override
    public void onPause(Activity activity) {
        AnalyticsApiDefaults.defaultOnPause(this, activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AnalyticsApiDefaults.defaultOnDestroy(this, activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    @Override
    public void onEvent(Context context, String oritinalEventName, Bundle extendParams) {

    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, String> map) {

    }

    @Override
    public void logEvent(String itemId, String itemName) {

    }

    @Override
    public void handleAppLink(Context context, DataCallback callback) {

    }

    @Override
    public void requestRemoteConfig(AdReportListener callback) {
        AnalyticsApiDefaults.defaultRequestRemoteConfig(this, callback);
    }

    @Override
    public void requestInstallRefer(DataCallback callback) {
        AnalyticsApiDefaults.defaultRequestInstallRefer(this, callback);
    }

    /**
     * Delegates with a null context, so any override of the three-argument logEvent reached this
     * way must accept a null context.
     */
    @Override
    public void logEvent(String key, Map<String, String> map) {
        logEvent(null, key, map);
    }

    @Override
    public void logEvent(String itemId) {

    }
}
