package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.BrowserActivity;

/**
 * ndaction:toweb(url=..[&request_code=..]) or toweb(<url>): opens the page in the app's browser,
 * for a result under the link's request code (REQUEST_CODE when it has none), so the screen that
 * sent it can refresh when the page closes.
 */
public class ToWebNdAction extends NdAction {
    public static final int REQUEST_CODE = 0x7e0b;

    @Override
    public String getActionType() {
        return "toweb";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        String url = entity.getParam("url");
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = entity.getUrl();
        }
        if (activity == null || TextUtils.isEmpty(url)) {
            return ACTION_RESULT_FAIL;
        }
        int requestCode = REQUEST_CODE;
        try {
            requestCode = Integer.parseInt(entity.getParam(KEY_REQUEST_CODE));
        } catch (NumberFormatException e) {
            // no code of its own
        }
        Intent intent = createIntent(entity, BrowserActivity.class);
        intent.putExtra("url", url);
        getActFraInterface().startActivityForResult(intent, requestCode);
        return ACTION_RESULT_SECCUSS;
    }
}
