/*
 * Handles the showactivityalert link inside the reader. It reads the chapter info currently held
 * by the reader's chapter view model and takes the activity link it carries. It runs that link
 * through NdActionRunner, first wrapping a non-action link in a toinweb action. Any other screen,
 * missing info or an empty link fails.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.content.response.ReadPageActivityInfo;

/**
 * ndaction:showactivityalert(): sent by the reader's activity reminder; opens the reading
 * activity that the current chapter carries (its link).
 */
public class ShowActivityAlertNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "showactivityalert";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (!(activity instanceof TextViewerActivity)) {
            return ACTION_RESULT_FAIL;
        }
        // getValue returns whatever value is held now without waiting, so before any chapter info
        // has been set it is null and the action fails.
        var snapshot = ((TextViewerActivity) activity).getChapterViewModel().getChapterInfoLiveData().getValue();
        ReadPageActivityInfo info = snapshot == null ? null : snapshot.activityInfo;
        if (info == null || TextUtils.isEmpty(info.link)) {
            return ACTION_RESULT_FAIL;
        }
        // A link that already starts with ND_ACTION runs as it is; a web page link becomes a
        // toinweb action carrying that page.
        String link = info.link.startsWith(ND_ACTION) ? info.link : UrlBuilder.buildSimpleUrl("toinweb", info.link);
        return NdActionRunner.from(activity).handleUrl(link) ? ACTION_RESULT_SECCUSS : ACTION_RESULT_FAIL;
    }
}
