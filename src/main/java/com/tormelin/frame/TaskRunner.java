package com.tormelin.frame;

import com.tormelin.commonlib.AppContext;

/** Posts work to the main thread. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void post(Runnable r) {
        AppContext.post(r);
    }
}
