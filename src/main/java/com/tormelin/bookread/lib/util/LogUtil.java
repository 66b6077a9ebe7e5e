/*
 * Every public method passes its argument to write with a fixed priority: d, debug, logDebug and
 * log use DEBUG; info and logInfo use INFO; warn uses WARN; the error, exception and throwable
 * methods use ERROR.
 */
package com.tormelin.bookread.lib.util;

import android.util.Log;

/**
 * The reader's log: messages and caught throwables go to logcat under one tag. Each method takes
 * either a message or a Throwable, as its callers pass both.
 */
public final class LogUtil {
    private static final String TAG = "BookRead";

    private LogUtil() {
    }

    /**
     * A Throwable is logged as its full stack trace text; anything else goes through
     * String.valueOf, so a null message logs as the text "null" instead of throwing.
     */
    private static void write(int priority, Object what) {
        if (what instanceof Throwable) {
            Log.println(priority, TAG, Log.getStackTraceString((Throwable) what));
        } else {
            Log.println(priority, TAG, String.valueOf(what));
        }
    }

    public static void d(Object what) { write(Log.DEBUG, what); }
    public static void debug(Object what) { write(Log.DEBUG, what); }
    public static void logDebug(Object what) { write(Log.DEBUG, what); }
    public static void log(Object what) { write(Log.DEBUG, what); }
    public static void info(Object what) { write(Log.INFO, what); }
    public static void logInfo(Object what) { write(Log.INFO, what); }
    public static void warn(Object what) { write(Log.WARN, what); }
    public static void error(Object what) { write(Log.ERROR, what); }
    public static void logError(Object what) { write(Log.ERROR, what); }
    public static void printError(Object what) { write(Log.ERROR, what); }
    /**
     * These four take only a Throwable, so they always log a stack trace at ERROR.
     */
    public static void logException(Throwable t) { write(Log.ERROR, t); }
    public static void printException(Throwable t) { write(Log.ERROR, t); }
    public static void printThrowable(Throwable t) { write(Log.ERROR, t); }
    public static void logThrowable(Throwable t) { write(Log.ERROR, t); }
}
