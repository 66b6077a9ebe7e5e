package com.tormelin.extend;

import annotations.Nullable;

import com.tormelin.extend.data.ParseDataCache;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.utils.Logger;

import kotlin.Pair;

import okhttp3.c0_2;
import okhttp3.s_2;

public final class ParseDataCacheUtils {
    @Nullable
    public static final Pair<String, Object> getParseDataPairFromCache(@Nullable c0_2 response) {
        if (response == null) {
            return null;
        }
        s_2 headers = response.M();
        if (headers == null) {
            return null;
        }
        if (headers.size() <= 0) {
            return null;
        }
        String cacheKey = headers.d("PARSE_DATA_CACHE_KEY_HEADER");
        Object data = ParseDataCache.INSTANCE.remove2(cacheKey);
        // Logs only in debug mode. Exceptions thrown while logging are swallowed, so they never
        // change the returned value.
        if (NetInit.INSTANCE.isDebug()) {
            try {
                String name = Thread.currentThread().getName();
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>getParseDataPairFromCache=== cacheKey:" + cacheKey + ", data:" + data + ", Thread:" + name);
            } catch (Exception ignored) {
            }
        }
        return new Pair<>(cacheKey, data);
    }

    @Nullable
    public static final Object getParseDataFromCache(@Nullable c0_2 response) {
        Object data = null;
        if (response != null) {
            s_2 headers = response.M();
            if (headers != null) {
                if (headers.size() <= 0) {
                    return null;
                }
                String cacheKey = headers.d("PARSE_DATA_CACHE_KEY_HEADER");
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
