/*
 * Decides which popup to show when the reader leaves the text viewer, or falls back to the exit
 * callback. showExitPopup checks for the buy-now dialog directly on the calling thread. Otherwise
 * it runs on a network executor, picks a VIP dialog, a recommend controller or a shortcut popup,
 * and posts the final show or exit back to the main thread. The worker, that posted runnable and
 * dismiss all share popupWindow and dialogFragment, and dismiss clears both.
 */
package com.tormelin.bookread.text;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.readend.Response_400265;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.bookread.bundle.ExitVipReadDialog;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.ChargeBuyNowDialog;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.netprotocol.Response_200186;

import java.lang.ref.WeakReference;

/**
 * Holds at most one exit popup at a time: a dialog fragment (buy-now or VIP) or a BaseBottomSheetDialog
 * popup (recommend or shortcut).
 */
public class ExitReadingPopupManager {
    private BaseBottomSheetDialog popupWindow;
    private BaseDialogFragment dialogFragment;
    /**
     * When set, its returnPush is used in the shortcut branch instead of the one loaded from the
     * disk cache.
     */
    private Response_500431 cachedResponse;

    /**
     * A dialog fragment whose dialog has not been created yet counts as not showing.
     */
    public boolean isShowing2() {
        return (popupWindow != null && popupWindow.isShowing()) || (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing());
    }

    /**
     * Any held dialog fragment counts even if it is hidden, but only the recommend controller kind
     * of popup counts, so a shortcut popup alone gives false.
     */
    public boolean hasExitView() {
        return dialogFragment != null || popupWindow instanceof ExitRecommendController;
    }

    public void dismiss(TextViewerActivity activity) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        // The VIP dialog is dismissed through its own static helper, whichever fragment is held
        // here.
        ExitVipReadDialog.dismissIfShowing(activity);
        // References are nulled so the next showExitPopup starts with no popup and builds a fresh
        // one.
        dialogFragment = null;
    }

    public void showExitPopup(TextViewerActivity activity, String bookName, boolean isOnRecommendFull,boolean preventRecommend, boolean preventNow, ReturnPushManager returnPushManager, ExitReadingPopupWindow.ExitListener callback) {
        // Without this manager there is no decision data, and neither a popup nor onExit happens.
        if(returnPushManager == null) {
            return;
        }
        Response_400265 response400265 = returnPushManager.response400265;
        boolean hasBuyNow = response400265 != null && response400265.hasBuyNow;
        // The recommend item is kept only when the response is flagged isShow.
        ReturnRecommend400265 recommendItem = response400265 != null && response400265.isShow ? response400265.tagChargeInfo : null;
        Response_200186 response200186 = returnPushManager.response200186;

        // Buy-now takes priority over every other popup when the server flags it, a back-pop
        // payload exists and preventRecommend is off. It is shown synchronously, and the method
        // returns.
        if (hasBuyNow && response200186 != null && response200186.buyNowBackPop != null && !preventRecommend) {
            ChargeBuyNowDialog buyNowDialog = new ChargeBuyNowDialog();
            TextPanelListener panelListener = new TextPanelListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onRechargeResult(GoogleRechargeObservable.GoogleResult googleResult) {
                    if (activity != null) {
                        // Recharge results from the buy-now panel are handed to the activity.
                        activity.onGoogleRechargeResult(googleResult);
                    }
                }
            };
            DialogFragmentHelper.updateDialogFragmentAndShow(activity, buyNowDialog, new DialogFragmentHelper.DialogUpdater<ChargeBuyNowDialog>() {

                @Override
                public void update(@NonNull FragmentActivity activity, @NonNull ChargeBuyNowDialog dialog) {
                    ChargeBuyNowDialog.ChargeBuyNowContent buyNowContent = new ChargeBuyNowDialog.ChargeBuyNowContent(activity);
                    buyNowContent.setData(response200186.buyNowBackPop);
                    buyNowContent.setCallBack(panelListener);
                    buyNowContent.setOnCloseListener(new ChargeBuyNowDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the buy-now content is treated as leaving the reader.
                            callback.onExit();
                        }
                    });
                    dialog.setViewHolder(buyNowContent);
                }
            }, "chargeBuyNow");
            // Keeping the fragment makes hasExitView report true and lets dismiss clear it.
            dialogFragment = buyNowDialog;
            return;
        }

        // Weak references keep the queued task from holding a finished activity or its listener.
        // If either is gone, the task quits without calling onExit.
        WeakReference<ExitReadingPopupWindow.ExitListener> b = new WeakReference<>(callback);
        WeakReference<TextViewerActivity> reference = new WeakReference<>(activity);
        NetExecutors.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                TextViewerActivity activity = reference.get();
                if (activity == null) {
                    return;
                }
                ExitReadingPopupWindow.ExitListener callback = b.get();
                if (callback == null) {
                    return;
                }
                ReturnRecommend400265 exitTagChargeInfo = recommendItem;
                // The recommend branch needs the full-recommend state, no preventRecommend, an
                // item, and a timestamp that TimeFormatter treats as future or invalid.
                if (isOnRecommendFull && !preventRecommend && exitTagChargeInfo != null && TimeFormatter.isInFutureOrInvalid(exitTagChargeInfo.utcDateTimeStamp)) {
                    // Exposure is reported before the branch, so both the VIP and the recommend
                    // path are counted.
                    AnalyticsReporter.reportExposureByKey(exitTagChargeInfo.trackPosition,null);
                    if (exitTagChargeInfo.svipItem != null) {
                        // the VIP dialog takes over, no popup is shown afterwards
                        dialogFragment = ExitVipReadDialog.showDialog(activity, callback, exitTagChargeInfo);
                        return;
                    } else {
                        // This replaces any popup already held.
                        popupWindow = new ExitRecommendController(activity, bookName, callback, recommendItem);
                    }
                }
                else if (popupWindow == null && !isOnRecommendFull && !preventNow) {
                    // This branch runs only when no popup is held. If neither branch applies, an
                    // existing popupWindow is shown again below.
                    Response_500431.ReturnPush exitShortcutPush = null;
                    // The disk cache is loaded even when cachedResponse is set, though its result
                    // is then ignored.
                    BaseData<Response_500431> baseData = HttpCacheHelper.INSTANCE.newBuilder()
                            .setResponseClass(Response_500431.class)
                            .setUseCache(true)
                            .setCachePath(StorageUtils.getAbsolutePath(String.format("/temp/%1$s.dat", 500431)))
                            .load();
                    if(cachedResponse != null)
                    {
                        exitShortcutPush = cachedResponse.returnPush;
                    }
                    else if (baseData != null && baseData.get() != null) {
                        Response_500431 response500431 = baseData.get();
                        exitShortcutPush = response500431.returnPush;
                    }
                    // Only a push flagged isShow builds a popup. Otherwise popupWindow stays null
                    // and the main-thread step calls onExit.
                    if(exitShortcutPush != null && exitShortcutPush.isShow) {
                        try {
                            // A failure while building the view is treated as a plain exit, posted
                            // to the main thread, with no popup.
                            popupWindow = new ExitReadingPopupWindow(activity, bookName, exitShortcutPush, callback);
                        } catch (Throwable throwable) {
                            //如果view创建失败，当作失败处理
                            ClickUtils.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onExit();
                                }
                            });
                            return;
                        }
                    }
                }

                // A finishing or destroyed activity gets nothing posted, so there is neither a
                // popup nor an onExit call.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                ClickUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null popup means nothing was chosen, so the reader exits directly.
                        if (popupWindow == null) {
                            callback.onExit();
                            return;
                        }
                        popupWindow.showPopup();
                    }
                });
            }
        });
    }

    /**
     * This is meant to be called before showExitPopup so the worker sees the value. It replaces
     * any earlier value, and null restores the disk-cache path.
     */
    public void setCachedResponse(Response_500431 cachedResponse0) {
        cachedResponse = cachedResponse0;
    }
}
