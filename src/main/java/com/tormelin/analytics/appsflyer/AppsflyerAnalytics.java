/*
 * Interface of four void methods: start and stop, each given a Context, a DeepLinkListener setter,
 * and simulateActivitySwitch with a Context.
 */
package com.tormelin.analytics.appsflyer;

import android.content.Context;

import com.tormelin.analytics.DeepLinkListener;

/** What the AppsFlyer analytics adds to AnalyticsApi. */
public interface AppsflyerAnalytics {
    void start(Context context);

    void stop(Context context);

    void setDeepLinkListener(DeepLinkListener listener);

    void simulateActivitySwitch(Context context);
}
