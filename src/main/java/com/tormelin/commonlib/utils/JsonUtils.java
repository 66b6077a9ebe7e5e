/*
 * Wraps a map in a JSONObject; a null map gives an empty object.
 */
package com.tormelin.commonlib.utils;

import org.json.JSONObject;

import java.util.Map;

/** Maps as JSON objects. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject toJson(Map<String, ?> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
