package com.tormelin.common;

import android.content.Context;
import android.util.Log;

/** Debug switch of the app's modules (set from the test configuration) and their debug log. */
public class AppConfig {
    private static final String TAG = "AppConfig";
    public static boolean debug;

    /** Logs the message when debugging is on. */
    public static void log(Context context, String message) {
        debugLog(context, TAG, message);
    }

    public static void debugLog(Context context, String message) {
        debugLog(context, TAG, message);
    }

    public static void debugLog(Context context, String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
