package com.tormelin.component.core.service;

import android.content.Context;

import com.tormelin.component.core.service.callback.AnalyticsCallback;

/**
 * The AppsFlyer component: set the dev key and the deep-link callback, then start it.
 */
public interface AnalyticsAfService {
    void init(Context applicationContext);

    void start2(Context applicationContext);

    void setCallback(AnalyticsCallback callback);

    void setDevKey(String devKey);

    void stop2(Context context);

    /** Opens and closes an empty screen, so the SDK sees the app switch activities. */
    void openEmptyActivity(Context context);
}
