/*
 * Coordinates the startup popups of the main screen (an ad pop, a charge action or a coupon
 * popup), with all state held in static fields. init registers the activity and view model and
 * starts a waiter on a two-count latch. handlePopResponse (after any image download) and
 * onCouponLoaded each count that latch down, and once both have done so the view model is
 * notified. show then picks what to display from the stored response, the coupon data and stored
 * counters, and calls the dismiss listener when nothing opens or the opened popup closes. reset
 * releases the waiter and clears the response and the latch.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.beandata.pop.Response_40034.PopInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.viewmodel.MainViewModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import coupon.CouponItem;

public class PopManager {
    /**
     * True while a popup started by show is open; onPopFinished and the final check in show read
     * it.
     */
    private static boolean popShowing = false;
    public static boolean hasPendingPop = false;
    private static MainViewModel mainViewModel;
    private static WeakReference<MainActivity> activityRef;
    private static Response_40034 response;
    private static Action_500371 couponAction;
    private static CountDownLatch couponLatch = null;
    private static AdvertisePop currentPop;

    /**
     * One count for the pop response and one for the coupon data.
     */
    private static int latchCount = 2;

    public static boolean shown = false;

    public interface DismissListener {
        void onDismiss();
    }

    private static DismissListener dismissListener;

    public static void init(MainActivity activity, MainViewModel viewModel) {
        activityRef = new WeakReference<>(activity);
        mainViewModel = viewModel;

        if (couponLatch == null) {
            couponLatch = new CountDownLatch(latchCount);
        }

        // Each init starts its own waiter, which holds one executor thread until both counts
        // arrive or reset releases its latch.
        final CountDownLatch latch = couponLatch;
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (latch != null) {
                    try {
                        latch.await();
                        // reset replaces the latch with null, so a waiter released that way skips
                        // the callback.
                        if (latch == couponLatch) {
                            onDataReady();
                        }
                    } catch (InterruptedException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        });
    }

    private static void notifyMainViewModel() {
        // The view model hears nothing when the reference is empty, the activity is gone or
        // isNotWelfareTab is false.
        if (activityRef != null && activityRef.get() != null
                && activityRef.get().isNotWelfareTab()) {
            if (mainViewModel != null) {
                mainViewModel.onPopClosed();
            }
        }
    }

    public static boolean dismissCurrentPop() {
        if (currentPop != null && currentPop.isShowing()) {
            currentPop.dismiss();
            return true;
        }
        return false;
    }

    public static void reset() {
        hasPendingPop = false;
        mainViewModel = null;
        response = null;
        if (couponLatch != null) {
            // Counting down to zero releases any waiter still blocked on this latch and frees its
            // executor thread.
            while (couponLatch.getCount() > 0) {
                couponLatch.countDown();
            }
        }
        couponLatch = null;
        currentPop = null;
    }

    public static void onCouponLoaded(Action_500371 data) {
        couponAction = data;
        if (couponLatch != null) {
            couponLatch.countDown();
        }
    }

    public static void handlePopResponse(Activity act, Response_40034 data) {
        response = data;
        if (data != null && data.popInfoList != null && !data.popInfoList.isEmpty()) {
            // Picks without recording, so prefetching does not mark a type 0 pop as seen;
            // recording happens only when show picks.
            PopInfo popInfo = pickPopInfo(response.popInfoList, false);
            if (popInfo != null && !TextUtils.isEmpty(popInfo.imgSrc)) {
                NetExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String imagePath = StorageUtils.getFullPath(getImagePath(popInfo));
                        // Downloads synchronously on this executor thread and only when the file
                        // is missing, so the count-down comes after the file exists or the
                        // download call returns.
                        if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).exists()) {
                            HttpHelper.Companion.getClient().newBuilder()
                                    .setDataClass(String.class)
                                    .setUrl(popInfo.imgSrc)
                                    .setFilePath(imagePath)
                                    .setResumable(true)
                                    .setSync(true)
                                    .downLoad();
                        }
                        if (couponLatch != null) {
                            couponLatch.countDown();
                        }
                    }
                });
                // Returning here leaves the count-down to the background task; every other path
                // counts down below, so each call counts down once.
                return;
            }
        }
        if (couponLatch != null) {
            couponLatch.countDown();
        }
    }

    public static void show(Activity act) {
        if (act == null || act.isDestroyed() || act.isFinishing()) {
            return;
        }
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        // Teen mode shows nothing and goes straight to the dismiss listener.
        if (userInfo != null && userInfo.isEnableTeenMode()) {
            DismissListener listener = dismissListener;
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        boolean couponShouldShow = shouldShowCoupon();

        boolean hasPopInfo = false;
        if (response == null) {
            AppPrefs.getInstance().clearAdPopIds();
        } else {
            if (response.popInfoList != null && !response.popInfoList.isEmpty()) {
                hasPopInfo = true;
            }

            int popMax = AppPrefs.getInstance().getAdPopCount();
            // The ad path runs while fewer than two ad pops have been counted or no coupon is due;
            // e.g. a count of 2 with a coupon due skips to the coupon popup, while a count of 1
            // still shows the ad and raises the count to 2.
            if (popMax < 2 || !couponShouldShow) {
                if (hasPopInfo) {
                    PopInfo popInfo = pickAndRecordPopInfo(response.popInfoList);
                    // When every pop is an already-recorded type 0, nothing is shown here and
                    // the flow falls through to the coupon check.
                    if (popInfo != null) {
                        popShowing = true;
                        // The subclass clears popShowing and currentPop and passes the close on to
                        // the dismiss listener.
                        currentPop = new AdvertisePop(act) {
                            @Override
                            protected void onDismissed() {
                                super.onDismissed();
                                popShowing = false;
                                currentPop = null;
                                if (dismissListener != null) {
                                    dismissListener.onDismiss();
                                }
                            }
                        };
                        // The base show comes first; show(PopInfo) may then dismiss at once when
                        // the href does not parse or the image file is missing.
                        currentPop.show();
                        currentPop.show(popInfo);
                        AppPrefs.getInstance().incrementAdPopCount();
                        return;
                    }
                } else if (!TextUtils.isEmpty(response.chargeNdaction)) {
                    ActionClickHelper.handleAction(act, response.chargeNdaction, new NdActionHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        }
                    });
                    AppPrefs.getInstance().incrementAdPopCount();
                    return;
                }
            }
        }

        // Also reached when the ad path picked nothing. The saved date feeds the isCouponDateToday
        // check in shouldShowCoupon, and the coupon data's max id is stored.
        if (couponShouldShow && hasEffectiveCoupons()) {
            popShowing = true;
            final CouponPopup couponPopup = new CouponPopup(act) {
                @Override
                protected void onDismissed() {
                    super.onDismissed();
                    popShowing = false;
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            };
            couponPopup.show();
            ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
            for (CouponsData coupon : couponAction.effectiveCoupons) {
                CouponItem couponItem = new CouponItem();
                couponItem.coupon = coupon;
                couponItems.add(couponItem);
            }
            couponPopup.setCoupons(couponItems);
            AppPrefs.getInstance().saveCouponDate();
            AppPrefs.getInstance().setCouponMax(couponAction.maxId);
        }
        // When no popup is open, the listener is called at once.
        if (!popShowing && dismissListener != null) {
            dismissListener.onDismiss();
        }
    
    }

    private static boolean shouldShowCoupon() {
        return !AppPrefs.getInstance().isCouponDateToday()
                && hasEffectiveCoupons();
    }

    private static boolean hasEffectiveCoupons() {
        return couponAction != null && couponAction.effectiveCoupons != null && !couponAction.effectiveCoupons.isEmpty();
    }

    private static PopInfo pickAndRecordPopInfo(ArrayList<PopInfo> popInfoList) {
        return pickPopInfo(popInfoList, true);
    }

    public static String getImagePath(PopInfo data) {
        // Named by the hash of imgSrc, so the same image URL maps to the same file for both
        // download and display.
        return StorageUtils.getDownloadPath(StringUtils.formatString("/temp/%1$s.dat",
                data.imgSrc.hashCode()));
    }

    /**
     * Returns the first entry that is not type 0, or the first type 0 entry not yet recorded. For
     * example, [type 0 recorded, type 0 new, type 3] returns the second entry and records it when
     * record is true. Null means the list was empty or held only recorded type 0 entries.
     */
    private static PopInfo pickPopInfo(ArrayList<PopInfo> popInfoList, boolean record) {
        for (PopInfo item : popInfoList) {
            if (item.type != 0) {
                return item;
            } else {
                int recorded = AppPrefs.getInstance().hasAdPopId(item.id);
                if (recorded == 1) {
                    continue;
                }
                if (record) {
                    AppPrefs.getInstance().recordAdPopId(item.id);
                }

                return item;
            }
        }
        return null;
    }

    public static void onPopFinished() {
        // While a popup started by show is open, the view model is not notified.
        if (popShowing) {
            return;
        }
        notifyMainViewModel();
    }
    public static void markShown() {
        if (shown) return;
        shown = true;
    }
    static void onDataReady() {
        notifyMainViewModel();
    }

    public static void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

}
