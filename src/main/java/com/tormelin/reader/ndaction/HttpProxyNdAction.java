package com.tormelin.reader.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * ndaction:httpproxy(host=..&inner=1|0): routes the app's requests through the given host (a test
 * host) or back to the normal ones; HostProxyResolver reads the two settings.
 */
public class HttpProxyNdAction extends NdAction {
    public static final String HTTP_PROXY_HOST = "http_proxy_host";
    public static final String HTTP_PROXY_INNER = "http_proxy_inner";

    @Override
    public String getActionType() {
        return "httpproxy";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        String host = entity.getParam("host");
        boolean inner = "1".equals(entity.getParam("inner")) && !TextUtils.isEmpty(host);
        Preferences.getDefault().putBoolean(HTTP_PROXY_INNER, inner);
        if (inner) {
            Preferences.getDefault().putString(HTTP_PROXY_HOST, host);
        }
        return ACTION_RESULT_SECCUSS;
    }
}
