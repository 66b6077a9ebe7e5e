// Stand-in for SensorsData's JSHookAop (analytics SDK, not served here): the hook called after
// WebView.loadUrl to inject the SDK's JS bridge. There is no bridge here, so it does nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public final class JSHookAop {

    public static void loadUrl(View webView, String url) {
    }
}
