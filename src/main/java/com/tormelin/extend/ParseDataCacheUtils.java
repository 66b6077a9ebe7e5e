/*
 * Gets data that was parsed earlier for an OkHttp response. The cache key is read from the
 * response header PARSE_DATA_CACHE_KEY_HEADER and passed to ParseDataCache.remove2. Both methods
 * return null for a null response, null headers or an empty header set. In debug mode they log the
 * key, the value and the current thread. One method returns the key and the value as a pair, and
 * the other returns only the value.
 */
package com.tormelin.extend;

import annotations.Nullable;

import com.tormelin.extend.data.ParseDataCache;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.utils.Logger;

import kotlin.Pair;

import okhttp3.Headers;
import okhttp3.Response;

public final class ParseDataCacheUtils {
    @Nullable
    public static final Pair<String, Object> getParseDataPairFromCache(@Nullable Response response) {
        if (response == null) {
            return null;
        }
        Headers headers = response.headers();
        if (headers == null) {
            return null;
        }
        if (headers.size() <= 0) {
            return null;
        }
        // If the header is absent, OkHttp returns null and that null key is still handed to
        // remove2.
        String cacheKey = headers.get("PARSE_DATA_CACHE_KEY_HEADER");
        Object data = ParseDataCache.INSTANCE.remove2(cacheKey);
        if (NetInit.INSTANCE.isDebug()) {
            // Any failure while logging is swallowed, so debug output never changes the result.
            try {
                String name = Thread.currentThread().getName();
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>getParseDataPairFromCache=== cacheKey:" + cacheKey + ", data:" + data + ", Thread:" + name);
            } catch (Exception ignored) {
            }
        }
        // The pair is built even when data is null, so callers must check its second element
        // rather than the pair.
        return new Pair<>(cacheKey, data);
    }

    @Nullable
    public static final Object getParseDataFromCache(@Nullable Response response) {
        Object data = null;
        // A null response or null headers fall through to the final return with data still null.
        if (response != null) {
            Headers headers = response.headers();
            if (headers != null) {
                if (headers.size() <= 0) {
                    return null;
                }
                String cacheKey = headers.get("PARSE_DATA_CACHE_KEY_HEADER");
                data = ParseDataCache.INSTANCE.remove2(cacheKey);
                if (NetInit.INSTANCE.isDebug()) {
                    try {
                        String name = Thread.currentThread().getName();
                        Logger.log(">>>>>>>>>>>>>result>>>>>>>>>getParseDataFromCache=== cacheKey:" + cacheKey + ", data:" + data + ", Thread:" + name);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return data;
    }
}
