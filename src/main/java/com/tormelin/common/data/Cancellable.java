package com.tormelin.common.data;

/**
 * Lets a long drawing job stop early.
 */
public interface Cancellable {
    boolean isCancelled();
}
