package com.tormelin.bookread.bundle;

import androidx.fragment.app.Fragment;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import java.lang.ref.WeakReference;

/**
 * The SVIP offer a reader gets when leaving a book (the exit recommend's svipItem), shown as a
 * dialog around ExitVipDialog. Closing it leaves the book; taking it from outside (the reader's
 * exit popups being cleared) does not.
 */
public class ExitVipReadDialog extends BaseDialogFragmentWithViewHolder<ChargeAlertVipData, ExitVipDialog> {
    private static final String TAG = "exit_vip_read";

    private WeakReference<ExitReadingPopupWindow.ExitListener> exitListener = new WeakReference<>(null);

    /** Builds the dialog now; its view is made and shown on the activity's lifecycle scope. */
    public static ExitVipReadDialog showDialog(TextViewerActivity activity, ExitReadingPopupWindow.ExitListener callback, ReturnRecommend400265 recommend) {
        ExitVipReadDialog dialog = new ExitVipReadDialog();
        dialog.exitListener = new WeakReference<>(callback);
        final ChargeAlertVipData data = new ChargeAlertVipData();
        data.item = recommend.svipItem;
        data.payInfoList = recommend.payInfoList;
        data.paySource = recommend.paySource;
        data.trackPosition = recommend.trackPosition;
        DialogFragmentHelper.updateDialogFragmentAndShow(activity, dialog, (owner, fragment) -> {
            ExitVipDialog holder = new ExitVipDialog(owner);
            holder.setTrackPosition(recommend.trackPosition);
            holder.setData(data);
            fragment.setViewHolder(holder);
        }, TAG);
        return dialog;
    }

    public static void dismissIfShowing(TextViewerActivity activity) {
        if (activity == null) return;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof ExitVipReadDialog) {
            ((ExitVipReadDialog) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        ExitReadingPopupWindow.ExitListener listener = exitListener.get();
        if (listener != null) listener.onExit();
    }
}
