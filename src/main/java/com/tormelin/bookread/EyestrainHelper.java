package com.tormelin.bookread;

import android.os.SystemClock;

/**
 * Counts the time the eyes have been on the page without a rest. Listening does not count: the
 * listen mode pauses the timer and marks itself active while it reads aloud, and starts the timer
 * again when it stops.
 */
public final class EyestrainHelper {
    private static long readMillis;
    private static long startedAt = -1;
    private static boolean active;

    private EyestrainHelper() {
    }

    public static synchronized void startTimer() {
        if (startedAt < 0 && !active) startedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void pauseTimer() {
        if (startedAt >= 0) {
            readMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    /** While active (reading aloud) the timer does not start. */
    public static synchronized void setActive(boolean listening) {
        active = listening;
    }
}
