/*
 * Shows a recharge offer dialog built from a JSON string, either a bundle card or a coin card,
 * inside a ShelfBundleDialog view holder. showDialog parses the JSON before anything is shown and
 * gives up quietly when parsing fails or produces no data. Otherwise it hands a creator to
 * DialogFragmentHelper under the tag "bundle_dialog". While the fragment exists it observes
 * GoogleRechargeObservable and closes itself on any notification. Each dismissal sends message 0
 * to the caller's handler if that handler is still reachable.
 */
package com.tormelin.bookread.bundle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class BundleDialog extends BaseDialogFragmentWithViewHolder<ShelfPopBundleAndCoinData, ShelfBundleDialog> {
    /**
     * Any notification from the recharge observable closes the dialog. It is registered in
     * onCreate and removed in onDestroy, so it only acts while the fragment is alive.
     */
    Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            dismiss();
        }
    };

    /**
     * isBundle picks which type dataJson is parsed into, and the other field of the wrapper stays
     * null. Nothing is shown when the activity is missing, destroyed or finishing, and any
     * exception, including one from the show call, is only logged.
     */
    public static void showDialog(BaseActivity activity, String dataJson, boolean isBundle, String trackPosition, NdActionHandler ndActionHandler) {
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                ShelfPopBundleAndCoinData data = new ShelfPopBundleAndCoinData();
                try {
                    if (isBundle) {
                        ChargeAlertBundleData bundleData = JSON.parseObject(dataJson, ChargeAlertBundleData.class);
                        // When pay options exist, the card item is replaced by the result of
                        // applying the first option to it.
                        if (bundleData.payInfoList != null && !bundleData.payInfoList.isEmpty()) {
                            bundleData.item = RechargePayHelper.applySelectedPayToCard(bundleData.payInfoList.get(0), bundleData.item);
                        }
                        data.bundleData = bundleData;
                    } else {
                        data.coinData = JSON.parseObject(dataJson, ChargeAlertCoinData.class);
                    }
                } catch (Exception e) {
                    // A parse failure aborts the whole call: no dialog is shown and no handler
                    // message is sent.
                    LogUtils.logException(e);
                    return;
                }
                // Guards against parsing that produced no object, which would leave nothing to
                // display.
                if (data.bundleData == null && data.coinData == null) {
                    return;
                }
                // Held weakly so the dismiss listener does not keep the caller's handler alive
                // after the caller is gone.
                WeakReference<NdActionHandler> handlerRef = new WeakReference<>(ndActionHandler);
                DialogFragmentHelper.Companion.show(activity, new DialogFragmentHelper.DialogFragmentCreator() {
                    @Nullable
                    @Override
                    public DialogFragment create(@Nullable FragmentActivity activity) {
                        BundleDialog dialog = new BundleDialog();
                        dialog.setCancelableOutside(false);
                        dialog.setWidthRatio(0.9F);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                NdActionHandler actionHandler = handlerRef.get();
                                if (actionHandler != null) {
                                    actionHandler.sendEmptyMessage(0);
                                }
                            }
                        });

                        // The close listener reaches the dialog through a weak reference, so the
                        // holder's listener does not keep the dialog alive on its own.
                        WeakReference<BundleDialog> reference = new WeakReference<>(dialog);

                        ShelfBundleDialog holder = new ShelfBundleDialog(activity);
                        holder.setCloseListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                BundleDialog dialog = reference.get();
                                if (dialog != null) {
                                    // dismissAllowingStateLoss lets the click close the dialog
                                    // even after the activity has saved its state, where plain
                                    // dismiss would throw.
                                    dialog.dismissAllowingStateLoss();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        holder.setTrackPosition(trackPosition);
                        // The wrapper parsed in showDialog is captured here, so every fragment
                        // this creator builds shows the same data.
                        holder.setData(data);
                        dialog.setViewHolder(holder);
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
        // Unregisters before super.onDestroy so the observable can no longer call dismiss on this
        // fragment, then clears the field.
        GoogleRechargeObservable.getInstance().deleteObserver(observer);
        observer = null;
        super.onDestroy();
    }
}
