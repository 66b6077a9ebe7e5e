package com.fenberen.pay.google.billing.local;

import java.util.Map;

/** Reports a step of the Google Play pay or order-repair path (event id and its data). */
public interface GooglePayReporter {
    void reportPayPath(long position, Map<String, Object> extra);
}
