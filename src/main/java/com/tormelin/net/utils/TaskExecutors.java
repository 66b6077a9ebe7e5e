package com.tormelin.net.utils;

import java.util.concurrent.ExecutorService;

/** Access to the shared pools of {@link NetExecutors}. */
public final class TaskExecutors {

    private TaskExecutors() {
    }

    public static ExecutorService getDefault() {
        return NetExecutors.io();
    }
}
