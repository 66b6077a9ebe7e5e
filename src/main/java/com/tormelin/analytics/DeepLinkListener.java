package com.tormelin.analytics;

/** Receives a deep link from an analytics SDK; null when it could not be resolved. */
public interface DeepLinkListener {
    void onDeepLink(DeepLinkData data);
}
