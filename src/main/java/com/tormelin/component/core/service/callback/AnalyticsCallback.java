package com.tormelin.component.core.service.callback;

import com.tormelin.component.core.service.deeplink.DeepLinkResult;

/** Receives a deep link an analytics component resolved; null when resolving failed. */
public interface AnalyticsCallback {
    void onResult(DeepLinkResult data);
}
