package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Delayed work on the main thread. */
public final class MainThread {
    private MainThread() {
    }

    public static void postDelayed(Runnable r, long delay) {
        AppContext.postDelayed(r, delay);
    }
}
