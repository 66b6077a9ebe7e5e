// Stand-in for Tencent Matrix, the APM library (not served here): the library's log; debug and info go to logcat only in debug mode.
package com.tencent.matrix.util;

import android.util.Log;

public final class MatrixLog {
    private static volatile boolean debug;

    private MatrixLog() {
    }

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String tag, String format, Object... args) {
        if (debug) {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (debug) {
            Log.i(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }
}
