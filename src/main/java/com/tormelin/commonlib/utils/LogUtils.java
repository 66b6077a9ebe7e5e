/*
 * Sends debug messages and caught throwables to android.util.Log. Every throwable method funnels
 * into logException, so that one method decides how all errors are logged.
 */
package com.tormelin.commonlib.utils;

import android.util.Log;

/** The app's log: messages and caught throwables go to android.util.Log. */
public final class LogUtils {
    public static final String TAG = "Reader";

    private LogUtils() {
    }

    /**
     * A null owner gives the shared tag, a String is used as the tag itself, and any other object
     * is tagged by its class's simple name.
     */
    private static String tag(Object owner) {
        if (owner == null) return TAG;
        if (owner instanceof String) return (String) owner;
        return owner.getClass().getSimpleName();
    }

    public static void debug(Object owner, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag(owner), String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(Object owner, String msg) {
        Log.d(tag(owner), String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        // The message is the throwable's toString, and Log.e appends its stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    public static void logThrowable(Throwable t) {
        logException(t);
    }

    public static void error(Throwable t) {
        logException(t);
    }

    public static void printError(Throwable t) {
        logException(t);
    }

    public static void printException(Throwable t) {
        logException(t);
    }

    public static void printStackTrace(Throwable t) {
        logException(t);
    }

    public static void printThrowable(Throwable t) {
        logException(t);
    }

    public static void s(Throwable t) {
        logException(t);
    }
}
