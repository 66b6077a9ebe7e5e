package com.tormelin.reader.webview;

/** The browser screen's side of its page's bridge, handed to the page's fragment as its delegate. */
public interface WebCallback extends WebViewCallback {
}
