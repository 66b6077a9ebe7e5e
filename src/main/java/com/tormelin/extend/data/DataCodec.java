/*
 * Declares how cached values are encoded, decoded, timed and named by encoding.
 */
package com.tormelin.extend.data;

public interface DataCodec {
    <T> long getCacheDuration(T value);

    String encode(String str);

    <T> Object decode(Class<T> cls, byte[] data) throws Exception;

    String getEncoding();
}
