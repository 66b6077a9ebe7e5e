package com.tormelin.reader.statistics;

import android.os.SystemClock;

import com.tormelin.analytics.Analytics;

/** Page statistics: a scroll of a page is logged once a second at most, however often the page reports it. */
public final class StatisticsHelper {
    private static final long SCROLL_INTERVAL_MS = 1000L;
    private static long lastScrollTime;

    private StatisticsHelper() {
    }

    public static void onScroll() {
        long now = SystemClock.uptimeMillis();
        if (lastScrollTime == 0 || now - lastScrollTime >= SCROLL_INTERVAL_MS) {
            lastScrollTime = now;
            Analytics.logEvent("PageScroll", "scrolled a page");
        }
    }
}
