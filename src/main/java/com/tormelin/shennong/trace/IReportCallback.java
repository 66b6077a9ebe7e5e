package com.tormelin.shennong.trace;

import java.util.Map;

/** Receives every event ApmManager reports, to forward it to the app's analytics. */
public interface IReportCallback {

    void onReport(String event, Map<String, Object> dataResult);

    /** The ad SDK type the app has saved. */
    int getAdType();

    /** True once the analytics SDK can take events. */
    boolean isSaReady();
}
