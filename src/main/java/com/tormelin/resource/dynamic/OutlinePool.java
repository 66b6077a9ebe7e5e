/*
 * Reuses Outline objects through a synchronized pool of at most four; obtain creates a new one
 * when the pool is empty.
 */
package com.tormelin.resource.dynamic;

import android.graphics.Outline;

import androidx.core.util.Pools;

/**
 * Pool of scratch Outlines for the auto-size pass.
 */
public final class OutlinePool {
    private static final Pools.SynchronizedPool<Outline> POOL = new Pools.SynchronizedPool<>(4);

    private OutlinePool() {
    }

    public static Outline obtain() {
        Outline outline = POOL.acquire();
        return outline != null ? outline : new Outline();
    }

    public static void recycle(Outline outline) {
        // Cleared so the next obtain starts from an empty outline; once four are held, further
        // releases are dropped.
        outline.setEmpty();
        POOL.release(outline);
    }
}
