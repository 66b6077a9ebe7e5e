package com.tormelin.analytics;

import com.tormelin.commonlib.analytics.AnalyticsLoader;

import java.util.HashMap;
import java.util.Map;

/** Logs a screen's named events through the analytics dispatcher. */
public final class Analytics {
    private Analytics() {
    }

    /** An event with its description. */
    public static void logEvent(String eventName, String description) {
        AnalyticsLoader.getInstance().logEvent(eventName, description);
    }

    /** An event with its description and one value (under key, or "value" when key is null). */
    public static void logEventWithValue(String eventName, String description, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("description", description);
        map.put(key == null ? "value" : key, value);
        AnalyticsLoader.getInstance().logEvent(eventName, map);
    }
}
