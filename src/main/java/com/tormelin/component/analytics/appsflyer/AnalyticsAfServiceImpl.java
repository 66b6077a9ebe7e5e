/*
 * Wraps AppsFlyerLib behind AnalyticsAfService. setDevKey, and setCallback if needed, must run
 * before start2. start2 checks the key, creates an AfConversionListener that holds this service,
 * and then initializes and starts the shared AppsFlyerLib instance. stop2 stops tracking, and
 * openEmptyActivity launches EmptyActivity.
 */
package com.tormelin.component.analytics.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.tormelin.component.core.service.AnalyticsAfService;
import com.tormelin.component.core.service.callback.AnalyticsCallback;

public class AnalyticsAfServiceImpl implements AnalyticsAfService {
    public AnalyticsCallback callback;

    public String devKey;

    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public void start2(Context applicationContext) {
        Context context=applicationContext.getApplicationContext();
        // A null, empty or whitespace-only key throws before the library is touched.
        if (devKey == null || devKey.trim().equals("")) {
            throw new RuntimeException("AF_DEV_KEY MUST NOT BE NULL");
        }

        AfConversionListener listener = new AfConversionListener(this);
        AppsFlyerLib.getInstance().init(devKey, listener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context);

    }

    @Override
    public void setCallback(AnalyticsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    @Override
    public void stop2(Context context) {
        // Passing true asks AppsFlyerLib to stop tracking for this context.
        AppsFlyerLib.getInstance().stop(true, context);
    }

    @Override
    public void openEmptyActivity(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, EmptyActivity.class);

        // A context that is not an Activity has no task, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

}
