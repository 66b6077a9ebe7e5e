/*
 * Runs background tasks on a shared ExecutorService when one has been set, and otherwise starts a
 * new thread for each task.
 */
package com.tormelin.resource.dynamic;

import java.util.concurrent.ExecutorService;

public class BackgroundExecutor {

    private static ExecutorService executor;

    public static void execute(Runnable command) {
        if (command == null)
            return;
        // Reads the static field once, so the null check and the call below use the same executor.
        ExecutorService executor = BackgroundExecutor.executor;
        if (executor == null) {
            new Thread(command).start();
        } else {
            executor.execute(command);
        }
    }

    public static void setExecutor(ExecutorService executor) {
        BackgroundExecutor.executor = executor;
    }
}
