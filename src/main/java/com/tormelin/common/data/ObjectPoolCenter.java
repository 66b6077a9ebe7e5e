/*
 * Holds one global ObjectPool per class in a static map, filled by register and read by
 * getInstance, which throws for a class never registered.
 */
package com.tormelin.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象注册中心
 *
 */
public class ObjectPoolCenter {
	/**
	 * 存放注册的对象池
	 */
	private static Map<Class<?>, ObjectPool<?>> pools = new HashMap<Class<?>, ObjectPool<?>>();
	
	/**
	 * 根据对象类型获取对应的实例
	 * @return {@link ObjectPool}
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ObjectPool<K>, K> ObjectPool<K> getInstance(Class<K> cls) {
		ObjectPool<K> pool = (ObjectPool<K>) pools.get(cls);
		if(pool == null) {
			throw new RuntimeException("unRegister factory for class:" + cls);
		}
		return pool;
	}
	
	public static <K> void register(Class<K> cls, ObjectFactory<K> factory) {
		register(cls, factory, 100);
	}
	
	public static <K> void register(Class<K> cls, ObjectFactory<K> factory, int max) {
		register(cls, factory, max, false);
	}
	
	/**
	 * Default pool size is 100 with collision off; registering the same class again replaces the
	 * earlier pool.
	 */
	public static <K> void register(Class<K> cls, ObjectFactory<K> factory, int max, boolean collision) {
		pools.put(cls, new ObjectPool<K>(factory, max, collision));
	}
	
	/**
	 * Registers a pool built elsewhere, for instance one made by create.
	 */
	public static <K> void register(Class<K> cls, ObjectPool<K> pool) {
		pools.put(cls, pool);
	}
	
	/**
	 * 实例化一个对象池
	 * @return {@link ObjectPool}
	 */
	public static <T> ObjectPool<T> create(ObjectFactory<T> factory, int max) {
		// Returns a new pool without registering it; callers pass it to register if others should
		// find it by class.
		return new ObjectPool<T>(factory, max);
	}
}
