/*
 * Handles the towelfarecenter action by opening WelfareFragmentImpl inside
 * FragmentWrapperActivity, with can_back set to true in the bundle passed to it.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.fragment.WelfareFragmentImpl;

/** ndaction:towelfarecenter(): opens the welfare centre (sign-in and tasks) with a back button. */
public class ToWelfareCenterNdAction extends NdAction {

    @Override
    public String getActionType() {
        // The key returned as this action's type; it has to match the name used in the action
        // link.
        return "towelfarecenter";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        // With no current activity nothing can be started, so the action reports failure.
        if (activity == null) {
            return ACTION_RESULT_FAIL;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("can_back", true);
        FragmentWrapperActivity.startWithBundle(activity, WelfareFragmentImpl.class, bundle);
        return ACTION_RESULT_SECCUSS;
    }
}
