package com.tormelin.resource.dynamic;

import android.util.Log;

/**
 * Error reporting of the dynamic resources: failures are logged and never thrown to callers.
 */
public final class ExceptionLogger {
    private static final String TAG = "DynamicResources";

    private ExceptionLogger() {
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void handleException(Throwable t) {
        logException(t);
    }
}
