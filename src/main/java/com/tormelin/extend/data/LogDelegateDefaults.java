/*
 * Gives fallback results for each LogDelegate method, taking the delegate as the first argument
 * without using it. Debug mode is on, while enabled and test mode are off. The timeout is -1,
 * lookups and host resolution return null, and errors are dropped.
 */
package com.tormelin.extend.data;

public final class LogDelegateDefaults {
    public static long defaultTimeout(LogDelegate logDelegate) {
        return -1L;
    }

    public static String defaultResolveHost(LogDelegate logDelegate, String str) {
        return null;
    }

    public static boolean defaultEnabled(LogDelegate logDelegate) {
        return false;
    }

    public static boolean defaultTestMode(LogDelegate logDelegate) {
        return false;
    }

    public static boolean defaultDebugMode(LogDelegate logDelegate) {
        return true;
    }

    public static void defaultLogError(LogDelegate logDelegate, String str, Throwable th) {
    }

    public static String defaultLookupValue(LogDelegate logDelegate, String str) {
        return null;
    }
}
