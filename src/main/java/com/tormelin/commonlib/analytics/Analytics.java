/*
 * Keeps one process-wide event queue behind a synchronized singleton. A shared property map,
 * filled by init and the user and send-id setters with later keys overwriting earlier ones, is
 * copied into each event together with its type, time and parameters. The report methods only
 * build parameter maps for onEvent; flush logs each queued event at info level and empties the
 * queue, and stop flushes and then drops later events until init is called again.
 */
package com.tormelin.commonlib.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event tracker. Events are stamped with the super properties (app, version...), the
 * user and the send id, and queued; flush writes the queue out to the log and empties it. After
 * stop nothing more is queued.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    private final Map<String, Object> properties = new HashMap<>();
    private final List<JSONObject> queue = new ArrayList<>();
    private boolean stopped;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, Map<String, String> superProperties) {
        // superProperties is merged, not replaced, so keys from an earlier init stay unless
        // overwritten.
        properties.putAll(superProperties);
        stopped = false;
    }

    public synchronized void setUserId(String userId) {
        properties.put("userid", userId);
    }

    public synchronized void setUserProperties(Map<String, String> params) {
        properties.putAll(params);
    }

    public synchronized void setSendIdProperties(Map<String, String> params) {
        properties.putAll(params);
    }

    /** Queues an event: its type, its parameters and the current properties. */
    public synchronized void onEvent(String type, Map<String, ?> params) {
        if (stopped) return;
        // JSONObject copies the current properties, so later setter calls do not change events
        // already queued.
        JSONObject e = new JSONObject(properties);
        try {
            e.put("event", type);
            e.put("time", System.currentTimeMillis());
            // Parameters are nested under "params"; a null map leaves the key out.
            if (params != null) e.put("params", new JSONObject(params));
        } catch (JSONException ignored) {
        }
        // The event is still queued if a put above failed, just without the remaining keys.
        queue.add(e);
    }

    public void onJsonEvent(String type, JSONObject params) {
        Map<String, Object> map = new HashMap<>();
        // The JSON is kept as a string under "json", not as a nested object.
        if (params != null) map.put("json", params.toString());
        onEvent(type, map);
    }

    public void reportClickPosition(String position) {
        onEvent("click", one("position", position));
    }

    public void reportClickPositionId(long position) {
        onEvent("click", one("position", position));
    }

    public void reportExposure(long position, ArrayList<String> values) {
        Map<String, Object> m = one("position", position);
        m.put("values", values);
        onEvent("exposure", m);
    }

    public void reportExposureByKey(String position, ArrayList<String> values) {
        Map<String, Object> m = one("position", position);
        m.put("values", values);
        onEvent("exposure", m);
    }

    public void reportDuration(long position, int tagType, long duration, HashMap<String, Object> extend) {
        // extend is copied so the caller's map is untouched; position, tagType and duration
        // overwrite same-named keys in it.
        Map<String, Object> m = extend == null ? new HashMap<>() : new HashMap<>(extend);
        m.put("position", position);
        m.put("tagType", tagType);
        m.put("duration", duration);
        onEvent("duration", m);
    }

    public void reportBizEvent(String type, String msg, String content, String referer, String inPageOperation,
                               HashMap<String, Object> param) {
        Map<String, Object> m = param == null ? new HashMap<>() : new HashMap<>(param);
        m.put("bizType", type);
        m.put("bizMsg", msg);
        m.put("bizContent", content);
        m.put("bizReferer", referer);
        m.put("bizInPageOperation", inPageOperation);
        onEvent("biz", m);
    }

    /** Writes the queued events out and empties the queue. */
    public synchronized void flush() {
        for (JSONObject e : queue) Log.i(TAG, e.toString());
        queue.clear();
    }

    public synchronized void stop() {
        // Flushing first means events queued before stop are still logged.
        flush();
        stopped = true;
    }

    private static Map<String, Object> one(String k, Object v) {
        Map<String, Object> m = new HashMap<>();
        m.put(k, v);
        return m;
    }
}
