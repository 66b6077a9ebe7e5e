/*
 * Holds one process-wide ExecutorProvider. getExecutor asks the provider on each call and returns
 * null before init.
 */
package com.tormelin.unit;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Holds the app's executor provider; the executor is null until init.
 */
public final class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private ExecutorProvider provider;

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not used, and a later init replaces the provider.
     */
    public void init(Context context, ExecutorProvider provider) {
        this.provider = provider;
    }

    /**
     * Callers must handle null until init has run.
     */
    public ExecutorService getExecutor() {
        return provider == null ? null : provider.getExecutor();
    }
}
