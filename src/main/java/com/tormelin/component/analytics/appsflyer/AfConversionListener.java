/*
 * Conversion data is copied into a string map and sent down the same path as app-open attribution,
 * where the deep_link_value entry becomes the result's value. Either failure callback skips
 * building a result.
 */
package com.tormelin.component.analytics.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;
import com.tormelin.component.core.service.callback.AnalyticsCallback;
import com.tormelin.component.core.service.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns AppsFlyer's attribution data into a DeepLinkResult for the service's callback (read at
 * delivery time, so a callback set after start still receives it). Failures deliver null.
 */
class AfConversionListener implements AppsFlyerConversionListener {
    private static final String KEY_DEEP_LINK_VALUE = "deep_link_value";

    private final AnalyticsAfServiceImpl service;

    AfConversionListener(AnalyticsAfServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        Map<String, String> params = new HashMap<>();
        // Null data still yields a result, with an empty params map and a null value.
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                // Non-string values become their String.valueOf text, while a null value stays
                // null rather than the text "null".
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        onAppOpenAttribution(params);
    }

    @Override
    public void onConversionDataFail(String error) {
        deliver(null);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        DeepLinkResult result = new DeepLinkResult();
        result.params = data;
        result.value = data == null ? null : data.get(KEY_DEEP_LINK_VALUE);
        deliver(result);
    }

    @Override
    public void onAttributionFailure(String error) {
        deliver(null);
    }

    private void deliver(DeepLinkResult result) {
        // Read once into a local so a callback cleared between the check and the call cannot cause
        // a null dereference.
        AnalyticsCallback callback = service.callback;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
