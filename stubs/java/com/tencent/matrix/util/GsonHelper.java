// Stand-in for Tencent Matrix, the APM library (not served here): JSON through Gson.
package com.tencent.matrix.util;

import com.google.gson.Gson;

public final class GsonHelper {
    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
