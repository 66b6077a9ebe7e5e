package com.tormelin.frame;

import java.lang.reflect.Method;

/** Reflection helpers for proxies. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** What a method returns when there is nothing to call: 0, false or null by its return type. */
    public static Object defaultReturnValue(Method method) {
        Class<?> t = method.getReturnType();
        if (!t.isPrimitive() || t == void.class) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return '\0';
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        return 0d;
    }
}
