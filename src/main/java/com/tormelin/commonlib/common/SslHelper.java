package com.tormelin.commonlib.common;

import android.net.http.SslError;
import android.webkit.WebView;

import com.tormelin.commonlib.AppContext;

/** Whether a web page with a certificate error may load: only in a debuggable build. */
public final class SslHelper {
    private SslHelper() {
    }

    public static boolean shouldProceedSsl(WebView view, SslError error) {
        return AppContext.DEBUG;
    }
}
