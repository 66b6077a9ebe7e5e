/*
 * Handles the dobatch link. It checks the book id and the host screen, then registers a one-shot
 * observer on the screen's BookDetailViewModel before asking it to load the book's chapter data.
 * When the chapter response arrives, it builds a ChapterBatchBuyPopup and sends a successful
 * purchase to the link's handler as MSG_SUCCESS. It passes failures to the shared buy callbacks,
 * then shows the popup with that data.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.bookread.text.MultiBuyCallbacks;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.reader.pop.ChapterBatchBuyPopup;
import com.tormelin.reader.viewmodel.BookDetailViewModel;

/**
 * ndaction:dobatch(bookid=..&chapterid=..): loads the batch-buy offer for the book from that
 * chapter on and shows the batch-buy panel; a finished purchase is reported to the sender's
 * handler (MSG_SUCCESS).
 */
public class DoBatchNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "dobatch";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        String bookId = entity.getParam("bookid");
        long id;
        try {
            // Long.parseLong throws NumberFormatException for a null id too, so a missing or
            // non-numeric bookid fails before any screen work.
            id = Long.parseLong(bookId);
        } catch (NumberFormatException e) {
            return ACTION_RESULT_FAIL;
        }
        // ViewModelProvider needs a FragmentActivity as owner, and a finishing screen cannot show
        // the popup.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return ACTION_RESULT_FAIL;
        }
        String chapterId = entity.getParam("chapterid");
        FragmentActivity host = (FragmentActivity) activity;
        // The view model is scoped to the host screen, so this is the same instance the screen
        // itself uses.
        BookDetailViewModel viewModel = new ViewModelProvider(host).get(BookDetailViewModel.class);
        viewModel.getChapterResponse().observe(host, new Observer<Response_10112>() {
            @Override
            public void onChanged(Response_10112 response) {
                // Removed on the first value, so each link opens at most one popup and later
                // updates do not reopen it.
                viewModel.getChapterResponse().removeObserver(this);
                if (response == null || host.isFinishing()) {
                    return;
                }
                ChapterBatchBuyPopup popup = new ChapterBatchBuyPopup(host, bookId, chapterId);
                popup.setBuyListener(new MultiBuyHelper.MultiBuyListener() {
                    @Override
                    public void onBuySuccess(MultiBuyHelper.MultiBuyInfo info, String firstChapterFilePath) {
                        if (handler != null) {
                            handler.sendEmptyMessage(NdActionHandler.MSG_SUCCESS);
                        }
                    }

                    @Override
                    public void onBuyFailed(MultiBuyHelper.MultiBuyInfo info) {
                        MultiBuyCallbacks.notifyBuy(this, info);
                    }
                });
                popup.show();
                popup.setData(response);
            }
        });
        // The observer is registered before this load so its result is not missed; a missing
        // chapter id is sent as "" rather than null.
        viewModel.loadBookDetail(id, TextUtils.isEmpty(chapterId) ? "" : chapterId);
        return ACTION_RESULT_SECCUSS;
    }
}
