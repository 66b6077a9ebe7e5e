package com.tormelin.frame;

import android.os.Handler;

import com.tormelin.commonlib.AppContext;

/** Background work on the frame's I/O pool; main-thread work on AppContext's handler. */
public final class FrameExecutor {
    public static final Handler mainHandler = AppContext.mainHandler;

    private FrameExecutor() {
    }

    public static void execute(Runnable r) {
        ThreadHelper.runOnIoThread(r);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }
}
