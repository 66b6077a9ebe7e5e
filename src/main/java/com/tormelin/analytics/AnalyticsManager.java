/*
 * Singleton that looks up a fresh dispatcher from AnalyticsLoader.createDispatcher() on each
 * forwardEvent call. The ad load listener sends its SDK events through it.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.commonlib.analytics.AnalyticsLoader;

public class AnalyticsManager {

    static AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void forwardEvent(Context applicationContext, String oritinalEventName, Bundle extendParams) {
        AnalyticsApi proxy = AnalyticsLoader.createDispatcher();
        proxy.onEvent(applicationContext, oritinalEventName, extendParams);
    }
}
