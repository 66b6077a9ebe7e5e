/*
 * Holds one static hook for each defaulted AnalyticsApi method. Each hook takes the target plus
 * that method's argument, and all the bodies are empty, so the adapter's forwarded calls return
 * without doing work or invoking the given callback.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Default implementations of {@link AnalyticsApi} methods.
 */
public final class AnalyticsApiDefaults {

    public static void defaultPreInit(AnalyticsApi target, Context context) {
    }

    public static void defaultOnCreate(AnalyticsApi target, Activity activity) {
    }

    public static void defaultOnResume(AnalyticsApi target, Activity activity) {
    }

    public static void defaultOnPause(AnalyticsApi target, Activity activity) {
    }

    public static void defaultOnDestroy(AnalyticsApi target, Activity activity) {
    }

    public static void defaultRequestRemoteConfig(AnalyticsApi target, AdReportListener callback) {
    }

    public static void defaultRequestInstallRefer(AnalyticsApi target, DataCallback callback) {
    }
}
