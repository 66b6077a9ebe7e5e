package com.tormelin.shennong.utils;

import android.content.Context;

/** Facts about the running app the monitor needs. */
public final class AppInfoUtils {

    /** A main-thread message running this long (ms) counts as blocked (the input-ANR limit). */
    private static final long BLOCK_MESSAGE_TIMEOUT = 5000L;

    public static long getBlockMessageTimeout() {
        return BLOCK_MESSAGE_TIMEOUT;
    }

    /** Empty before the monitor has a context. */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
