/*
 * Reuses Rect objects through a synchronized pool of at most four; obtain creates a new Rect when
 * the pool is empty.
 */
package com.tormelin.resource.dynamic;

import android.graphics.Rect;

import androidx.core.util.Pools;

/**
 * Pool of scratch Rects for the auto-size pass.
 */
public final class RectPool {
    private static final Pools.SynchronizedPool<Rect> POOL = new Pools.SynchronizedPool<>(4);

    private RectPool() {
    }

    public static Rect obtain() {
        Rect rect = POOL.acquire();
        return rect != null ? rect : new Rect();
    }

    public static void recycle(Rect rect) {
        // Emptied so the next caller gets a zeroed Rect; releases beyond capacity are dropped.
        rect.setEmpty();
        POOL.release(rect);
    }
}
