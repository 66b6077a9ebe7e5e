/*
 * Logs elapsed times of a screen's loading. start stores the clock, mark logs without resetting
 * it, and finish logs and then clears it, so marks after finish log nothing.
 */
package timing;

import android.os.SystemClock;

import com.tormelin.commonlib.utils.LogUtils;

/** Times a screen's loading: start, intermediate marks and finish, in the debug log. */
public final class TimingTracker {
    private static long startTime;

    private TimingTracker() {
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void mark() {
        log("mark");
    }

    public static void finish() {
        log("finish");
        startTime = 0;
    }

    private static void log(String step) {
        // Zero means no start is running. For example, start at 5000 ms and mark at 5300 ms logs
        // "mark after 300 ms".
        if (startTime > 0) {
            LogUtils.logDebug("TimingTracker", step + " after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }
}
