package com.tormelin.commonlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared pool for background work of the screens. */
public final class AppExecutors {
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService executor = backgroundExecutor;

    private AppExecutors() {
    }
}
