package com.tormelin.reader.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Bundles as JSON text and back (to pass them between processes as strings), and maps as bundles.
 * Values keep their kind: text, whole numbers, decimals, booleans and nested bundles.
 */
public class BundleUtils {

    public static String toJson(Bundle bundle) {
        return toJsonObject(bundle).toJSONString();
    }

    /** The bundle as it goes to the other process. */
    public static String toRemote(Bundle bundle) {
        return toJson(bundle);
    }

    private static JSONObject toJsonObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                json.put(key, value instanceof Bundle ? toJsonObject((Bundle) value) : value);
            }
        }
        return json;
    }

    /** An empty bundle for empty or unreadable text. */
    public static Bundle jsonToBundle(String json) {
        if (json == null || json.isEmpty()) {
            return new Bundle();
        }
        try {
            return toBundle(JSON.parseObject(json));
        } catch (RuntimeException e) {
            return new Bundle();
        }
    }

    public static Bundle toBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> e : map.entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (v instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) v);
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                bundle.putInt(key, ((Number) v).intValue());
            } else if (v instanceof Long) {
                bundle.putLong(key, (Long) v);
            } else if (v instanceof Number) {
                bundle.putDouble(key, ((Number) v).doubleValue());
            } else if (v instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, ?> nested = (Map<String, ?>) v;
                bundle.putBundle(key, toBundle(nested));
            } else if (v != null) {
                bundle.putString(key, v.toString());
            }
        }
        return bundle;
    }
}
