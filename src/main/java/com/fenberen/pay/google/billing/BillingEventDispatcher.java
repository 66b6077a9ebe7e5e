package com.fenberen.pay.google.billing;

import java.util.Map;

/**
 * Shared handling of billing events for listeners without a screen (order repair): pay-path
 * steps go out as the listener's analytics events; the start of a payment and the update of the
 * purchases need nothing there.
 */
public class BillingEventDispatcher {

    @SuppressWarnings("unchecked")
    public static void reportPayPath(OnPlayBillingListener listener, long code, Map params) {
        listener.onReport(code, params);
    }

    public static void onPayStart(OnPlayBillingListener listener) {
    }

    public static void onPurchasesUpdated(OnPlayBillingListener listener) {
    }
}
