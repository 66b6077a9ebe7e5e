/*
 * Decides whether a WebView may proceed past an SSL error; it refuses every error.
 */
package com.tormelin.reader.common;

import android.net.http.SslError;
import android.webkit.WebView;

public class WebViewSslPolicy {

    public static boolean shouldAllowSslError(WebView webView, SslError error) {
        return false;
    }
}
