/*
 * Shows a VIP recharge alert dialog whose data comes from a JSON string, wrapped in a
 * BundleChargeAlertDialog view holder. It is displayed through DialogFragmentHelper under the same
 * "bundle_dialog" tag as BundleDialog. Parsing and exposure reporting happen inside the creator,
 * which returns null when the JSON is empty or cannot be parsed. The fragment closes itself on any
 * GoogleRechargeObservable notification and signals the caller's handler with message 0 when it is
 * dismissed.
 */
package com.tormelin.bookread.bundle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import java.util.Observable;
import java.util.Observer;

public class BundleDialog2 extends BaseDialogFragmentWithViewHolder<ChargeAlertVipData, BundleChargeAlertDialog> {
    /**
     * Any recharge notification closes the dialog. The observer is only registered between
     * onCreate and onDestroy.
     */
    Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            dismiss();
        }
    };

    /**
     * Returns without showing anything when the activity is missing, destroyed or finishing.
     * Exceptions are logged, not rethrown.
     */
    public static void showDialog(BaseActivity activity, String dataJson, String trackPosition, NdActionHandler ndActionHandler) {
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

                DialogFragmentHelper.Companion.show(activity, new DialogFragmentHelper.DialogFragmentCreator() {
                    @Nullable
                    @Override
                    public DialogFragment create(@Nullable FragmentActivity activity) {
                        BundleChargeAlertDialog holder = new BundleChargeAlertDialog(activity);
                        ChargeAlertVipData data = null;
                        // Empty JSON and any parse error both leave data null, which makes the
                        // creator return null below.
                        if (!TextUtils.isEmpty(dataJson)){
                            try {
                                data = JSON.parseObject(dataJson, ChargeAlertVipData.class);
                            }catch (Throwable tr){}
                        }
                        if (data != null) {
                            // The caller's track position wins, and the one inside the JSON is
                            // used only when the argument is empty. For example, trackPosition ""
                            // with data.trackPosition "x" gives "x".
                            String tracker = trackPosition;
                            if (TextUtils.isEmpty(tracker)){
                                tracker = data.trackPosition;
                            }

                            // Exposure is reported at the moment the creator builds the dialog,
                            // and only for a non-empty key.
                            if (!TextUtils.isEmpty(tracker)){
                                AnalyticsReporter.reportExposureByKey(tracker, null);
                            }
                            holder.setTrackPosition(tracker);
                            holder.setData(data);
                        }

                        // No fragment is created without data, and the holder built above is then
                        // discarded.
                        if (data == null) {
                            return null;
                        }


                        BundleDialog2 dialog = new BundleDialog2();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The handler is captured directly and null-checked here. Message
                                // 0 tells the caller the dialog has closed.
                                if (ndActionHandler != null) {
                                    ndActionHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        dialog.setViewHolder(holder);
                        dialog.setCancelableOutside(false);
                        dialog.setWidthRatio(0.9F);
                        return dialog;
                    }
                }, "bundle_dialog");
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleRechargeObservable.getInstance().addObserver(observer);
    }

    @Override
    public void onDestroy() {
        // Removes the observer before super.onDestroy so recharge events no longer reach this
        // fragment, then clears the field.
        GoogleRechargeObservable.getInstance().deleteObserver(observer);
        observer = null;
        super.onDestroy();
    }
}
