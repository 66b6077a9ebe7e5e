/*
 * Shows a bottom sheet offering a purchase, built from one recommendation object, and reports the
 * outcome to an ExitListener. The constructor arms a 3-second timeout, renders the data at once
 * and subscribes to recharge results; onRelease undoes the subscription and the timeout. Rendering
 * picks one offer in a fixed order: coin item, then card bundle, then VIP item. It closes with
 * onBack when there is no data, no live content view or no offer. Coin and card offers share one
 * BundleReturnDialog inside the content frame, and the VIP offer uses its own
 * BundleChargeAlertDialog.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.bundle.BundleChargeAlertDialog;
import com.tormelin.bookread.bundle.BundleReturnDialog;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.AppContext;
import com.tormelin.frame.inflate.ClosableViewStubHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExitRecommendController extends BaseBottomSheetDialog<ExitRecommendController.ExitRecommendView> {
    private ReturnRecommend400265 recommendData;

    /**
     * Any notification from the recharge observable is forwarded as onRechargeResult, whatever its
     * argument.
     */
    private Observer rechargeObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            if (listener != null) {
                listener.onRechargeResult();
            }
        }
    };

    /**
     * If it fires, it sets cancelled, which makes later showRecommend calls with data return
     * early, and it reports onCancel.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            cancelled = true;
            if(listener!=null){
                listener.onCancel();
            }
        }
    };

    private String bookId;

    private boolean cancelled = false;

    private ExitReadingPopupWindow.ExitListener listener;

    public ExitRecommendController(Activity activity, String bookId, ExitReadingPopupWindow.ExitListener listener, ReturnRecommend400265 ndData) {
        super(activity);
        this.listener = listener;
        this.bookId = bookId;
        scheduleTimeout();
        showRecommend(ndData);
        // Registered after rendering; the observable keeps this observer until onRelease removes
        // it.
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    private void dismissAndNotifyBack(){
        dismiss();
        if (listener != null) {
            listener.onBack();
        }
    }

    private void postRefreshView() {
        final ExitRecommendView holder = getContentHolder();
        AppContext.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    holder.refresh();
                }
            }
        });
    }

    private void dismissAndNotifyAction(){
        dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }

    /**
     * Null data ends the sheet with onBack even after a timeout. With data, the timeout is dropped
     * first so it cannot fire over a shown offer.
     */
    private void showRecommend(ReturnRecommend400265 ndData) {
        if (ndData == null) {
            dismissAndNotifyBack();
        } else {
            if (cancelled) {
                return;
            }
            cancelTimeout();
            ExitRecommendView holder = getContentHolder();
            // A missing holder or a destroyed content view falls back to onBack.
            if (holder == null || ActivityUtils.isViewDestroyed( holder.getView())) {
                dismissAndNotifyBack();
            } else if (ndData.chargeItem != null) {
                // Coin and card offers clear the night-mode overlay set in createContentView,
                // while the VIP branch keeps it.
                if (getContentHolder().view instanceof FrameLayout) {
                    ((FrameLayout) getContentHolder().view).setForeground(null);// 去掉背景遮罩
                }

                getContentHolder().showCoinBundle(ndData.chargeItem, ndData.payInfoList, ndData.title,ndData.paySource);
                postRefreshView();
            } else if (ndData.cardInfo != null) {
                if (getContentHolder().view instanceof FrameLayout) {
                    ((FrameLayout) getContentHolder().view).setForeground(null);// 去掉背景遮罩
                }
                getContentHolder().showCardBundle(ndData.cardInfo, ndData.payInfoList, ndData.title,ndData.paySource);
                postRefreshView();
            } else if (ndData.svipItem != null) {
                getContentHolder().showVipBundle(ndData.svipItem, ndData.payInfoList);
                postRefreshView();
            } else {
                dismissAndNotifyBack();
            }
        }
    }

    private void onCancelled() {
        if (cancelled) {
            return;
        }
        cancelTimeout();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Nulling the runnable makes repeat calls no-ops, so both showRecommend and onRelease can call
     * it.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            AppContext.handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    @Override
    protected void onRelease() {
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);

        cancelTimeout();
        super.onRelease();
    }
    
    @Override
    protected boolean isOutsideCancelable() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        try {
            FrameLayout view = new FrameLayout(context);
            // The translucent black foreground is added only in night mode and only inside
            // TextViewerActivity.
            if (context instanceof TextViewerActivity && !ReadSettings.getInstance().isDayMode()) {
                view.setForeground(new ColorDrawable(Color.parseColor("#66000000")));
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void scheduleTimeout() {
        // Posted on AppContext.handler; cancelTimeout removes it from the same handler.
        AppContext.handler.postDelayed(timeoutRunnable, 3000);
    }

    @Override
    protected ExitRecommendView createViewHolder() {
        return new ExitRecommendView();
    }

    /**
     * Holds the content frame given by bindView and the dialogs created inside it on first use.
     */
    public class ExitRecommendView implements ViewHolder {
        View view;
        private BundleReturnDialog bundleView;
        public BundleChargeAlertDialog vipBundleView;

        /**
         * Requires the content view's context to be a FragmentActivity. When there is a first pay
         * option, RechargePayHelper applies it to the card, and the result replaces the item set
         * just before.
         */
        public void showCardBundle(Response_3708.CardInfo cardInfo, ArrayList<ThirdPayInfo> payInfoList, String title,String paySource) {
            if (bundleView == null) {
                bundleView = new BundleReturnDialog((FragmentActivity) getContentView().getContext(), (ViewGroup) view);
                bundleView.setCloseListener(closeClickListener);
            }
            ShelfPopBundleAndCoinData data = new ShelfPopBundleAndCoinData();
            ChargeAlertBundleData bundleData = new ChargeAlertBundleData();
            bundleData.item = cardInfo;
            bundleData.title = title;
            bundleData.payInfoList = payInfoList;
            bundleData.paySource = paySource;
            data.bundleData = bundleData;
            if (payInfoList != null && !payInfoList.isEmpty()) {
                bundleData.item = RechargePayHelper.applySelectedPayToCard(payInfoList.get(0), cardInfo);
            }

            bundleView.setData(data);
        }

        public void showCoinBundle(ChargeItem_3707 chargeItem, ArrayList<ThirdPayInfo> payInfoList, String title,String paySource) {
            if (bundleView == null) {
                bundleView = new BundleReturnDialog((FragmentActivity) getContentView().getContext(), (ViewGroup) view);
                bundleView.setCloseListener(closeClickListener);
            }
            // Unlike the card path, the first pay option is applied to the caller's charge item in
            // place, before the item is wrapped.
            if (payInfoList != null && !payInfoList.isEmpty())
                RechargePayHelper.applyPayToChargeItemInPlace(chargeItem, payInfoList.get(0));

            ShelfPopBundleAndCoinData data = new ShelfPopBundleAndCoinData();
            ChargeAlertCoinData coinData = new ChargeAlertCoinData();
            coinData.item = chargeItem;

            coinData.title = title;
            coinData.payInfoList = payInfoList;
            coinData.paySource = paySource;
            data.coinData = coinData;

            bundleView.setData(data);
        }

        public void showVipBundle(StoreSvipDto svipItem, ArrayList<ThirdPayInfo> payInfoList) {
            if (vipBundleView == null) {
                // Created once and reused. Its close handler ends the sheet with onBack, as
                // closeClickListener does for the other dialog.
                vipBundleView = new BundleChargeAlertDialog(view.getContext(), (ViewGroup) view);
                vipBundleView.setCloseListener(new ClosableViewStubHolder.OnCloseListener() {
                    @Override
                    public void onClose() {
                        dismiss();
                        if (listener != null)
                            listener.onBack();
                    }
                });
            }

            ChargeAlertVipData vipData = new ChargeAlertVipData();
            vipData.item = svipItem;
            vipData.payInfoList = payInfoList;
            vipBundleView.setData(vipData);
        }

        @Override
        public void bindView(View v) {
            view = v;
        }

        public View getView() {
            return view;
        }

        /**
         * Shared close handler for the BundleReturnDialog: it dismisses the sheet and reports
         * onBack.
         */
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBack();
                }
            }
        };

        /**
         * Only the BundleReturnDialog is refreshed here; the VIP dialog is left as it is.
         */
        public void refresh() {
            if (null != bundleView) {
                bundleView.refresh();
            }
        }
    }
}
