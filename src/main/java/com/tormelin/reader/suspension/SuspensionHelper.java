package com.tormelin.reader.suspension;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves the floating entry out of the way while the user scrolls a list or a page: a scroll hides
 * it, and it comes back once no scroll has been reported for a moment.
 */
public class SuspensionHelper {
    static final long RESTORE_DELAY_MS = 1000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable RESTORE = () -> SuspensionManager.getInstance().setScrolling(false);

    public static void onListScroll() {
        notifyScroll();
    }

    public static void onPageScroll() {
        notifyScroll();
    }

    public static void notifyScroll() {
        SuspensionManager.getInstance().setScrolling(true);
        onListScrollStateChanged();
    }

    /** The scroll settled (or changed state): restore after the delay, unless scrolling goes on. */
    public static void onListScrollStateChanged() {
        HANDLER.removeCallbacks(RESTORE);
        HANDLER.postDelayed(RESTORE, RESTORE_DELAY_MS);
    }
}
