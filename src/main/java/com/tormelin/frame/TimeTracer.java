package com.tormelin.frame;

import android.util.Log;

/** Logs how long a step took. */
public final class TimeTracer {
    private static final String TAG = "TimeTracer";

    private TimeTracer() {
    }

    /** Logs the time since startNanos (System.nanoTime) in ms, under label. */
    public static void logElapsed(long startNanos, String label) {
        Log.d(TAG, label + " " + (System.nanoTime() - startNanos) / 1_000_000 + "ms");
    }
}
