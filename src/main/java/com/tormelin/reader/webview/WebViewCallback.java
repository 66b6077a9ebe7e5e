package com.tormelin.reader.webview;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** What a web page's bridge asks of its host: JS requests, analytics events, ndaction links, HTTP codes. */
public interface WebViewCallback {
    HashMap handleJsRequest(String eventName, JSONObject jsRequestParamJson);

    void trackEvent(String eventName, Map<String, ?> params);

    boolean executeNdAction2(WebView view, String url);

    void onCodeReceived(int httpCode, HashMap params);
}
