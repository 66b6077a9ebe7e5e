/*
 * Handles the readmsg link. With a userid it opens the conversation with that user, passing the
 * head image, nickname and head frame from the link. Without one it opens the message screen
 * alone. It fails only when there is no activity.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.MessageActivity;

/**
 * ndaction:readmsg(userid=..&nick=..&headurl=..&headFrameUrl=..): opens the conversation with that
 * user; without a user id, the message screen as it is.
 */
public class ReadMsgNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "readmsg";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (activity == null) {
            return ACTION_RESULT_FAIL;
        }
        String userId = entity.getParam("userid");
        if (TextUtils.isEmpty(userId)) {
            MessageActivity.start(activity);
        } else {
            // The optional parameters are passed as getParam returns them, even when absent.
            MessageActivity.startWithInfo(activity, userId, entity.getParam("headurl"), entity.getParam("nick"), entity.getParam("headFrameUrl"));
        }
        return ACTION_RESULT_SECCUSS;
    }
}
