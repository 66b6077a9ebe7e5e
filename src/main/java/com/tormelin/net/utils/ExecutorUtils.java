package com.tormelin.net.utils;

import java.util.concurrent.ExecutorService;

/** Access to the shared pools of {@link NetExecutors}. */
public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    public static ExecutorService getExecutor() {
        return NetExecutors.getExecutor();
    }
}
