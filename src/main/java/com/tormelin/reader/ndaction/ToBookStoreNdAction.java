package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.MainActivity;

import com.tormelin.commonlib.utils.AppPrefs;

/**
 * ndaction:tobookstore(): shows the store tab of the home screen; from another screen it marks
 * the store to be shown and brings the home screen back, which selects it on resume.
 */
public class ToBookStoreNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "tobookstore";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (activity == null) {
            return ACTION_RESULT_FAIL;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).selectStoreTab();
        } else {
            AppPrefs.getInstance().setShowStore(true);
            MainActivity.start(activity);
        }
        return ACTION_RESULT_SECCUSS;
    }
}
