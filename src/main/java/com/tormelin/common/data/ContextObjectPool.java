package com.tormelin.common.data;

import android.content.Context;

/**
 * A pool bound to one context (an activity): new objects are made with that context.
 */
public class ContextObjectPool<T> extends ObjectPool<T> {
    private final Context context;

    public ContextObjectPool(Context context, ObjectFactory<T> factory, int max, boolean collision) {
        super(factory, max, collision);
        this.context = context;
    }

    @Override
    protected T newObject() {
        return factory.create(context);
    }
}
