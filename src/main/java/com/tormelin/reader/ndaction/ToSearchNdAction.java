/*
 * Handles the tosearch link by opening SearchFragment inside FragmentWrapperActivity; it fails
 * only when there is no activity.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.fragment.SearchFragment;

/** ndaction:tosearch(): opens the search page. */
public class ToSearchNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "tosearch";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (activity == null) {
            return ACTION_RESULT_FAIL;
        }
        // The bundle is empty, so the search page starts with no query or preset from the link.
        FragmentWrapperActivity.startWithBundle(activity, SearchFragment.class, new Bundle());
        return ACTION_RESULT_SECCUSS;
    }
}
