package com.tormelin.net.utils;

import com.google.gson.Gson;

/** The one Gson instance the net layer logs and converts with. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
