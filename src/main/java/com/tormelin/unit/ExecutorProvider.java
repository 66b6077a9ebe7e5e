package com.tormelin.unit;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the shared background executor.
 */
public interface ExecutorProvider {
    ExecutorService getExecutor();
}
