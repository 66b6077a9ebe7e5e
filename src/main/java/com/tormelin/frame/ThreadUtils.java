/*
 * Runs a Runnable on the main thread by passing it to AppContext; it holds no state and has no
 * instances.
 */
package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Main-thread execution (see AppContext.runOnUiThread). */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void runOnMainThread(Runnable r) {
        AppContext.runOnUiThread(r);
    }
}
