/*
 * Handles the torewardview link. It needs an activity and a bookId. Page type 1 opens
 * RewardChapterActivity with the book id and with the page source as its paySource extra. Any
 * other or missing page type opens RewardActivity with the page source and the night flag.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.activity.RewardActivity;
import com.tormelin.reader.activity.RewardChapterActivity;

/**
 * ndaction:torewardview(bookId=..&useNight=1&pageSource=..&pageType=..): opens the tipping page of
 * the book; page type 1 (sent from the reader) is the chapter page with its barrage and rank.
 */
public class ToRewardViewNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "torewardview";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        String bookId = entity.getParam("bookId");
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return ACTION_RESULT_FAIL;
        }
        String pageSource = entity.getParam("pageSource");
        // Only the exact text "1" selects the chapter page.
        if ("1".equals(entity.getParam("pageType"))) {
            // useNight is not passed on this branch; the chapter page gets no night flag from this
            // link.
            Intent intent = createIntent(entity, RewardChapterActivity.class);
            intent.putExtra("bookId", bookId);
            intent.putExtra("paySource", pageSource);
            activity.startActivity(intent);
        } else {
            // The night flag is true only when useNight is exactly "1".
            RewardActivity.start(activity, bookId, pageSource, "1".equals(entity.getParam("useNight")));
        }
        return ACTION_RESULT_SECCUSS;
    }
}
