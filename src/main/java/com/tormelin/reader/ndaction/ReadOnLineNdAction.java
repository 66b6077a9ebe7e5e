package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;

import reading.ReadTarget;

/**
 * ndaction:readonline(bookid=..[,chapterIndex]): opens the reader on the book, at the chapter the
 * link names (chapterindex, or chapterid), from the network when the book has no local file.
 */
public class ReadOnLineNdAction extends NdAction {

    public static String create(String bookId, String source) {
        return new NdAction.UrlBuilder("readonline").putParam("bookid", bookId).putParam(PARAM_SOURCE, source).build();
    }

    @Override
    public String getActionType() {
        return "readonline";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        String bookId = entity.getParam("bookid");
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return ACTION_RESULT_FAIL;
        }
        int chapterIndex = 0;
        try {
            chapterIndex = Math.max(0, Integer.parseInt(entity.getParam("chapterindex")));
        } catch (NumberFormatException e) {
            // no or bad index: the first chapter, or the one chapterid names
        }
        ReadTarget target = new ReadTarget(null, null, chapterIndex, null, false, bookId, entity.getParam("chapterid"));
        TextViewerActivity.openTextViewer(activity, target, false);
        return ACTION_RESULT_SECCUSS;
    }
}
