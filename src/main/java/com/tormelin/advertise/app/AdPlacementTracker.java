/*
 * Sends one AdPlacement analytics event per call, with the event name and placement as the params
 * "event" and "placement".
 */
package com.tormelin.advertise.app;

import com.tormelin.analytics.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

/** Analytics of an in-reader ad placement: shown and clicked events, by placement name. */
public final class AdPlacementTracker {
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_WATCH = "watch";
    public static final String EVENT_CLOSE = "close";

    public static void track(String event, String placement) {
        // track does not check event against the constants above, so any string is sent as given.
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("placement", placement);
        AnalyticsReporter.reportEvent("AdPlacement", params);
    }
}
