package com.tormelin.shennong.utils;

import android.util.Log;

import com.tormelin.shennong.ApmManager;

/** Logcat output of the monitor; info lines only in debug mode, errors always. */
public final class LogUtil {

    public static boolean isDebug() {
        return ApmManager.getInstance().isDebug();
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
