package com.tormelin.commonlib.db.execute;

/**
 * Result of a database call, delivered on the main thread. Callers override onComplete or
 * onQueryCompleted; the executors call onComplete, which hands on to onQueryCompleted.
 */
public interface QueryCallback<T> {
    default void onComplete(T data) {
        onQueryCompleted(data);
    }

    default void onQueryCompleted(T data) {
    }
}
