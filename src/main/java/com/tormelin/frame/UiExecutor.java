/*
 * Passes main-thread work to AppContext: runOnUiThread for now, and postDelayed for later. The
 * private constructor blocks instances.
 */
package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Main-thread work, now or delayed. */
public final class UiExecutor {
    private UiExecutor() {
    }

    public static void runOnUiThread(Runnable r) {
        AppContext.runOnUiThread(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        AppContext.postDelayed(r, delay);
    }
}
