/*
 * Shows the chapter discount popup at most once per day. show returns early for an invalid
 * activity, null data, or a day already marked. Otherwise DialogFragmentHelper calls createDialog
 * with an activity, which builds a ChapterDiscountView holding the data, chapter info and dismiss
 * listener, and wraps it in this fragment. onCreate keeps taps outside from closing it and sets
 * its width ratio.
 */
package com.tormelin.bookread.text.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import listener.OnDismissListener;

public class ChapterDiscountInfoDialog extends BaseDialogFragmentWithViewHolder<PopPriceDiscountVo, ChapterDiscountView> {

    public static final String TAG = "ChapterDiscountInfoDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelableOutside(false);
        setWidthRatio(0.85555553f);
    }

    private static DialogFragment createDialog(PopPriceDiscountVo vipInfo, BookChapterInfo chapterInfo, OnDismissListener listener, FragmentActivity activity) {
        // With no activity no dialog is built, and the factory returns null.
        if (activity == null) {
            return null;
        }

        ChapterDiscountView view = new ChapterDiscountView(activity);
        view.setData(vipInfo);
        view.setChapterInfo(chapterInfo);
        // The listener is assigned directly; the view calls it when it closes.
        view.dismissListener = listener;

        ChapterDiscountInfoDialog chapterDiscountInfoDialog = new ChapterDiscountInfoDialog();
        chapterDiscountInfoDialog.setViewHolder(view);
        return chapterDiscountInfoDialog;
    }

    public static void show(final BaseActivity activity, PopPriceDiscountVo chapterDiscountInfo, OnDismissListener listener, BookChapterInfo chapterInfo) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }

        if (chapterDiscountInfo == null) {
            return;
        }

        if (!ChapterDiscountView.shouldShow()) {
            return;
        }

        // The factory uses the activity passed in by the helper, not the one given to show.
        DialogFragmentHelper.show(activity, activity1 -> createDialog(chapterDiscountInfo, chapterInfo, listener, activity1), TAG);
    }
}
