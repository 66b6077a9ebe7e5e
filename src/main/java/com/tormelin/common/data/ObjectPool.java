package com.tormelin.common.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps up to max released objects and hands them out again before asking the factory for new
 * ones. With collision set, an object already in the pool is not added a second time.
 */
public class ObjectPool<T> {

    public interface ClearJob<T> {
        void doClear(T object);
    }

    protected final ObjectFactory<T> factory;
    private final int max;
    private final boolean collision;
    private final ArrayList<T> idle = new ArrayList<T>();

    public ObjectPool(ObjectFactory<T> factory, int max) {
        this(factory, max, false);
    }

    public ObjectPool(ObjectFactory<T> factory, int max, boolean collision) {
        this.factory = factory;
        this.max = max;
        this.collision = collision;
    }

    public synchronized T create() {
        if (!idle.isEmpty()) {
            return idle.remove(idle.size() - 1);
        }
        return newObject();
    }

    /** A new object when the pool is empty. */
    protected T newObject() {
        return factory.create();
    }

    public synchronized void release(T object) {
        if (object == null) {
            return;
        }
        factory.release(object);
        if (object instanceof Recyclable) {
            ((Recyclable) object).onRelease();
        }
        if (idle.size() >= max) {
            return;
        }
        if (collision) {
            for (T o : idle) {
                if (o == object) {
                    return;
                }
            }
        }
        idle.add(object);
    }

    public synchronized void release(Collection<T> objects) {
        for (T object : objects) {
            release(object);
        }
    }

    public synchronized void clear() {
        idle.clear();
    }

    public synchronized void clear(ClearJob<T> job) {
        for (T o : idle) {
            job.doClear(o);
        }
        idle.clear();
    }
}
