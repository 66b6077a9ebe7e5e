package com.tormelin.common.data;

import android.content.Context;

/**
 * Makes the objects of a pool and is told when one goes back to it.
 */
public interface ObjectFactory<T> {
    T create();

    default T create(Context context) {
        return create();
    }

    default void release(T object) {
    }
}
