/*
 * Sends recharge analytics events to the shared Analytics instance, and sets the user id attached
 * to them.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.commonlib.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Tracks the user's recharge actions. */
public final class ActionTracker {
    private ActionTracker() {
    }

    public static void setUserId(String userId) {
        Analytics.getInstance().setUserId(userId);
    }

    public static void trackAction() {
        Analytics.getInstance().onEvent("recharge_action", null);
    }

    public static void trackPayChannel(int channel) {
        Map<String, Object> m = new HashMap<>();
        // The channel number is the event's only parameter.
        m.put("channel", channel);
        Analytics.getInstance().onEvent("pay_channel", m);
    }
}
