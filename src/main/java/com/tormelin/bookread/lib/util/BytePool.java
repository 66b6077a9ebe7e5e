package com.tormelin.bookread.lib.util;

import java.util.ArrayDeque;

/** Reuses byte buffers for file reads: obtain one at least as large as asked, recycle it after. */
public final class BytePool {
    private static final int MAX_POOLED = 8;
    private static final BytePool instance = new BytePool();

    private final ArrayDeque<byte[]> pool = new ArrayDeque<>();

    public static BytePool getInstance() {
        return instance;
    }

    public synchronized byte[] obtain(int size) {
        for (byte[] buffer : pool) {
            if (buffer.length >= size) {
                pool.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void recycle(byte[] buffer) {
        if (buffer != null && pool.size() < MAX_POOLED) {
            pool.push(buffer);
        }
    }
}
