/*
 * Writes caught throwables as errors and plain messages as info entries to the Android log under
 * one tag.
 */
package com.tormelin.commonlib.utils;

import android.util.Log;

/** Reports caught failures and breadcrumb messages to the log. */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable t) {
        // String.valueOf lets a null throwable log as "null" instead of failing.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void reportException(Throwable t) {
        report(t);
    }

    public static void logThrowable(Throwable t) {
        report(t);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        log(message);
    }
}
