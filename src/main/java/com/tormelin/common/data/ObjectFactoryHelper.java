/*
 * Hands object creation straight to the factory; the context is not used and recycle has an empty
 * body.
 */
package com.tormelin.common.data;

import android.content.Context;

public final class ObjectFactoryHelper<T> {
	public static <T> T obtain(ObjectFactory<T> factory, Context context) {
		return factory.create();
	}
	
	public static void recycle(ObjectFactory factory, Object obj) {
	}
}
