/*
 * Resolves a key from a DataCodec; the shown body returns null.
 */
package com.tormelin.extend.data;

public final class DataKeyResolver {
    public static String resolveKey(DataCodec dataCodec) {
        return null;
    }
}
