package com.tormelin.net.utils;

import java.util.TimeZone;

/** The device's current offset from UTC. */
public final class TimeZoneUtils {

    private TimeZoneUtils() {
    }

    /** Offset in whole hours, daylight saving included (e.g. 8 for UTC+8, -5 for UTC-5). */
    public static int getUtcOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }
}
