package com.tormelin.common.data;

/**
 * An object that a pool hands out again: onRelease drops its state when it goes back to the pool.
 */
public interface Recyclable {
    void onRelease();
}
