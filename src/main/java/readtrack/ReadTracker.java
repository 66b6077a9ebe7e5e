package readtrack;

import android.os.SystemClock;

import com.tormelin.commonlib.utils.LogUtils;

/** Times opening a book: from the choice (reset) to the reader showing it (refresh), logged once. */
public final class ReadTracker {
    private static long startTime;

    private ReadTracker() {
    }

    public static void reset() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void refresh() {
        if (startTime > 0) {
            LogUtils.logDebug("ReadTracker", "book opened in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            startTime = 0;
        }
    }
}
