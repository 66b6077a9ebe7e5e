package com.tormelin.bookread.lib.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the reader's bitmap recycles (BitmapUtils.recycleBitmap). The reader keeps the count when
 * it pauses; a different count on resume means page bitmaps were freed meanwhile and the text must
 * be drawn again.
 */
public final class BitmapRecycleCounter {
    private static final BitmapRecycleCounter INSTANCE = new BitmapRecycleCounter();
    private final AtomicLong operations = new AtomicLong();

    private BitmapRecycleCounter() {
    }

    public static BitmapRecycleCounter getInstance() {
        return INSTANCE;
    }

    public void countOperation() {
        operations.incrementAndGet();
    }

    public long getOperationCount() {
        return operations.get();
    }
}
