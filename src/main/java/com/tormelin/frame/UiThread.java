package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Posts to the main thread. */
public final class UiThread {
    private UiThread() {
    }

    public static void post(Runnable r) {
        AppContext.post(r);
    }
}
