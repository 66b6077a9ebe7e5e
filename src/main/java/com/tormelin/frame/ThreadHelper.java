package com.tormelin.frame;

import android.app.Activity;

import com.tormelin.commonlib.AppContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The frame's threads: one background pool for I/O, and the main thread through AppContext. */
public final class ThreadHelper {
    static final ExecutorService IO = Executors.newCachedThreadPool();

    private ThreadHelper() {
    }

    public static void runOnIoThread(Runnable r) {
        IO.execute(r);
    }

    /** Runs on the main thread after delay ms, unless the activity is gone by then. */
    public static void postDelayed(Activity activity, Runnable r, long delay) {
        AppContext.postDelayedIfAlive(activity, r, delay);
    }
}
