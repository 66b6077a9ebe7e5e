package com.tormelin.net.utils;

import java.util.concurrent.ExecutorService;

/** Access to the shared pools of {@link NetExecutors}. */
public final class ThreadPoolHelper {

    private ThreadPoolHelper() {
    }

    public static ExecutorService getIoExecutor() {
        return NetExecutors.io();
    }
}
