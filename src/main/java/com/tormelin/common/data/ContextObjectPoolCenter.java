/*
 * Keeps a separate set of object pools for each Context, keyed by the Context's hashCode, with one
 * pool per registered class. Pools must be registered for a Context before getInstance can return
 * them, and onDestroy drops every pool of that Context at once.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ContextObjectPoolCenter {

	/**
	 * Outer key is Context.hashCode(), so two Contexts with equal hash codes share one set of
	 * pools.
	 */
	private static SparseArray<Map<Class<?>, ContextObjectPool<?>>> contextPools = new SparseArray<Map<Class<?>, ContextObjectPool<?>>>();
	
	@SuppressWarnings("unchecked")
	public static <T extends ContextObjectPool<K>, K> ContextObjectPool<K> getInstance(Context c, Class<K> cls) {
		Map<Class<?>, ContextObjectPool<?>> pools = contextPools.get(c.hashCode());
		// A Context with no registrations gets null, while a registered Context lacking this class
		// gets an exception.
		if(pools == null)
			return null;
		ContextObjectPool<K> pool = (ContextObjectPool<K>) pools.get(cls);
		if(pool == null) {
			throw new RuntimeException("unRegister factory for class:" + cls);
		}
		return pool;
	}
	
	public static <K> void register(Context c, Class<K> cls, ObjectFactory<K> factory) {
		register(c, cls, factory, 100);
	}
	
	public static <K> void register(Context c, Class<K> cls, ObjectFactory<K> factory, int max) {
		register(c, cls, factory, max, false);
	}
	
	/**
	 * Creates the Context's map on first use; registering a class again replaces its pool.
	 */
	public static <K> void register(Context c, Class<K> cls, ObjectFactory<K> factory, int max, boolean collision) {
		Map<Class<?>, ContextObjectPool<?>> pools = contextPools.get(c.hashCode());
		if(pools == null) {
			pools = new HashMap<Class<?>, ContextObjectPool<?>>();
			contextPools.put(c.hashCode(), pools);
		}
		pools.put(cls, new ContextObjectPool<K>(c, factory, max, collision));
	}
	
	public static void onDestroy(Context c) {
		// Removes all pools registered for this Context's hash code.
		contextPools.remove(c.hashCode());
	}
}
