/*
 * Handles the tovoiceplayer link. It opens the reader on the book named by the id parameter and
 * sets autoPlay on the target so reading aloud starts. The type parameter is not read.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;

import reading.ReadTarget;

/** ndaction:tovoiceplayer(id=..&type=..): opens the book in the reader and starts reading it aloud. */
public class ToVoicePlayerNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "tovoiceplayer";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        String bookId = entity.getParam("id");
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return ACTION_RESULT_FAIL;
        }
        // No file path and no chapter id are given, so the target points at chapter index 0 of the
        // book.
        ReadTarget target = new ReadTarget(null, null, 0, null, false, bookId, null);
        target.autoPlay = true;
        TextViewerActivity.openTextViewer(activity, target, false);
        return ACTION_RESULT_SECCUSS;
    }
}
