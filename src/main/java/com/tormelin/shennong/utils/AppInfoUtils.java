package com.tormelin.shennong.utils;

import android.content.Context;

/** Facts about the running app the monitor needs. */
public final class AppInfoUtils {

    /** Empty before the monitor has a context. */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
