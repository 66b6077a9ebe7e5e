package com.tormelin.commonlib.analytics;

import java.util.HashMap;

/**
 * Builds the extra parameters of a duration report: the id of the request or screen that is
 * timed. The callers name it code, requestCode, tag, requestId, id or type; it is one value.
 */
public final class AnalyticsBuilder {
    public static final String KEY_ID = "id";

    private final HashMap<String, Object> params = new HashMap<>();

    private AnalyticsBuilder() {
    }

    public static AnalyticsBuilder create() {
        return new AnalyticsBuilder();
    }

    public static AnalyticsBuilder newBuilder() {
        return new AnalyticsBuilder();
    }

    public static AnalyticsBuilder getInstance() {
        return new AnalyticsBuilder();
    }

    public AnalyticsBuilder setId(Object id) {
        params.put(KEY_ID, id);
        return this;
    }

    public AnalyticsBuilder code(Object id) {
        return setId(id);
    }

    public AnalyticsBuilder requestCode(Object id) {
        return setId(id);
    }

    public AnalyticsBuilder setTag(Object id) {
        return setId(id);
    }

    public AnalyticsBuilder setRequestId(Object id) {
        return setId(id);
    }

    public AnalyticsBuilder setType(Object id) {
        return setId(id);
    }

    public HashMap<String, Object> build() {
        return new HashMap<>(params);
    }
}
