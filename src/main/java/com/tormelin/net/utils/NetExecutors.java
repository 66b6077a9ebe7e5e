/*
 * Builds two fixed-size pools once, when the class loads, and hands them out through several
 * getters. getExecutor and getNetExecutor return the network pool, and the other four getters
 * return the I/O pool.
 */
package com.tormelin.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pools: one for network requests, one for disk and other background work.
 * Idle threads end after 30 seconds.
 */
public final class NetExecutors {

    /**
     * Uses at least 2 cores, so a one-core device still gets 4 net threads and 2 io threads. For
     * example, 8 cores give 16 and 8.
     */
    private static final int CORES = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final ExecutorService NET = newPool("net", CORES * 2);
    private static final ExecutorService IO = newPool("io", CORES);

    private NetExecutors() {
    }

    private static ExecutorService newPool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal and the queue is unbounded, so at most size tasks run
        // at once and further tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each pool has its own counter, so thread names run net-1, net-2 and io-1, io-2
                // separately.
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process from exiting while they wait for work.
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static ExecutorService getExecutor() {
        return NET;
    }

    public static ExecutorService getNetExecutor() {
        return NET;
    }

    public static ExecutorService io() {
        return IO;
    }

    public static ExecutorService getIoExecutor() {
        return IO;
    }

    public static ExecutorService getWorkExecutor() {
        return IO;
    }

    public static ExecutorService getBackgroundExecutor() {
        return IO;
    }
}
