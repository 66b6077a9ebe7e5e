/*
 * showDialog turns the exit recommend into ChargeAlertVipData, creates the dialog with the exit
 * callback, and hands the building of its ExitVipDialog content to DialogFragmentHelper under one
 * tag. While the fragment exists, it listens to the app-wide recharge observable, subscribing in
 * onCreate and unsubscribing in onDestroy. On dismiss, the callback's onExit runs unless a
 * recharge came in first or dismissIfShowing cleared the callback.
 */
package com.tormelin.bookread.bundle;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * The SVIP offer shown when the user leaves the reader (the exit recommend carries an svip item),
 * with ExitVipDialog as its content. Closing it leaves the reader; a purchase made from it reports
 * the recharge result and keeps the user reading.
 */
public class ExitVipReadDialog extends BaseDialogFragmentWithViewHolder<ChargeAlertVipData, ExitVipDialog> {
    private static final String TAG = "exit_vip_read_dialog";

    private ExitReadingPopupWindow.ExitListener exitListener;
    private boolean recharged;
    /**
     * Sets recharged before dismissing, so the onDismiss that follows skips onExit and the user
     * stays in the reader.
     */
    private Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            recharged = true;
            if (exitListener != null) exitListener.onRechargeResult();
            dismissAllowingStateLoss();
        }
    };

    /** May be called off the main thread: the content is built and shown on the activity's scope. */
    public static BaseDialogFragment showDialog(FragmentActivity activity, ExitReadingPopupWindow.ExitListener callback, ReturnRecommend400265 recommend) {
        // Copies only the svip item, pay list, pay source and track position from the recommend; a
        // null recommend fails here.
        ChargeAlertVipData data = new ChargeAlertVipData();
        data.item = recommend.svipItem;
        data.payInfoList = recommend.payInfoList;
        data.paySource = recommend.paySource;
        data.trackPosition = recommend.trackPosition;
        ExitVipReadDialog dialog = new ExitVipReadDialog();
        dialog.exitListener = callback;
        // The content view, its data and the outside-touch setting are applied in the updater, on
        // the activity the helper passes in.
        DialogFragmentHelper.Companion.updateDialogFragmentAndShow(activity, dialog, new DialogFragmentHelper.DialogUpdater<ExitVipReadDialog>() {
            @Override
            public void update(@NonNull FragmentActivity ownActivity, @NonNull ExitVipReadDialog dialogFragment) {
                ExitVipDialog content = new ExitVipDialog(ownActivity);
                content.setTrackPosition(data.trackPosition);
                dialogFragment.setViewHolder(content);
                dialogFragment.bindData(data);
                dialogFragment.setCancelableOutside(false);
            }
        }, TAG);
        return dialog;
    }

    public static void dismissIfShowing(FragmentActivity activity) {
        // Skips the lookup when there is no activity or its fragment manager is already destroyed.
        if (activity == null || activity.getSupportFragmentManager().isDestroyed()) return;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof ExitVipReadDialog) {
            ExitVipReadDialog dialog = (ExitVipReadDialog) fragment;
            // Dismissed by the reader itself, not by the user: no exit follows.
            dialog.exitListener = null;
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onExit runs only when no recharge arrived and the callback is still set; clearing it
        // afterwards keeps a second dismiss from calling onExit again.
        if (!recharged && exitListener != null) {
            exitListener.onExit();
        }
        exitListener = null;
    }

    @Override
    public void onDestroy() {
        // Matches the addObserver in onCreate, so recharges reported later no longer reach this
        // dialog or its callback.
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        rechargeObserver = null;
        super.onDestroy();
    }
}
