package com.tormelin.reader;

import android.os.Looper;

import com.tormelin.commonlib.utils.CrashReporter;

/**
 * Logs the launch time once: when the main thread first runs out of work after the launch (the
 * first screen is up), it records the time since LaunchClock.init. Must run on the main
 * thread.
 */
public final class LaunchTimeLogger {
    private static boolean installed;

    private LaunchTimeLogger() {
    }

    public static void init() {
        if (installed) {
            return;
        }
        installed = true;
        Looper.myQueue().addIdleHandler(() -> {
            CrashReporter.logMessage("launch took " + LaunchClock.elapsed() + " ms");
            return false;
        });
    }
}
