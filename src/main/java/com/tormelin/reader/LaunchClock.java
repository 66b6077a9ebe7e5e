package com.tormelin.reader;

import android.os.SystemClock;

/**
 * Start time of the process's launch, taken in attachBaseContext (main thread), so the launch
 * time can be measured when the app first comes to rest.
 */
public final class LaunchClock {
    private static long launchStart;

    private LaunchClock() {
    }

    public static void init() {
        if (launchStart == 0) {
            launchStart = SystemClock.uptimeMillis();
        }
    }

    /** Milliseconds since init, or -1 before init. */
    static long elapsed() {
        return launchStart == 0 ? -1 : SystemClock.uptimeMillis() - launchStart;
    }
}
