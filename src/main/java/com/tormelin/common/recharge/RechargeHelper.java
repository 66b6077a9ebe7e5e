package com.tormelin.common.recharge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;

import app.constants.PayPushConstants;

/**
 * Keeps a screen's recharge from being lost: when a payment that the user started from one of the
 * app's recharge entries comes back unpaid, the pay page returns its parameters, the retention
 * offer for them (3709) is loaded, and the offer dialog can start the same payment again. While
 * the screen is busy (setWorking) the offer waits.
 */
public class RechargeHelper {
    /** Set when a recharge entry was clicked; consumed by the pay result that follows. */
    private static boolean entryClicked;

    private final FragmentActivity activity;
    private final RemainViewModel viewModel;
    private final Observer<Response_3709> remainObserver = this::onRemainLoaded;
    private boolean working;
    private Response_3709 pendingRemain;
    private RechargeRemainDialog dialog;

    public RechargeHelper(FragmentActivity activity) {
        this.activity = activity;
        viewModel = new ViewModelProvider(activity).get(RemainViewModel.class);
        viewModel.remainLiveData.observe(activity, remainObserver);
    }

    /** The book and page source of the screen's payments. */
    public void setup(String bookId, String paySource) {
        viewModel.setPageParams(bookId, paySource);
    }

    public void init(String bookId, String paySource) {
        setup(bookId, paySource);
    }

    public void loadRechargeInfo(String bookId, String paySource) {
        setup(bookId, paySource);
    }

    /** A recharge entry was clicked (the payment it starts may get the retention offer). */
    public static void recordClickView(View view) {
        entryClicked = true;
    }

    public static void markRechargeEntry(View view) {
        recordClickView(view);
    }

    public static void trackRecharge(View view) {
        recordClickView(view);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PayPushConstants.PAY_REQUEST_CODE) {
            return;
        }
        boolean fromEntry = entryClicked;
        entryClicked = false;
        // The pay page answers RESULT_OK both ways: a paid purchase with no intent, an unpaid one with its extras.
        if (!fromEntry || data == null || TextUtils.isEmpty(data.getStringExtra("money"))) {
            return;
        }
        String money = data.getStringExtra("money");
        String couponId = data.getStringExtra("couponId");
        viewModel.setPayParams(data.getStringExtra("configId"), money, couponId, data.getStringExtra("itemId"),
                data.getStringExtra("shopItemId"), data.getStringExtra("pay_code"), data.getStringExtra("custom_data"));
        viewModel.fetchRemain(money, couponId, data.getStringExtra("pay_source"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    public void setWorking(boolean working) {
        this.working = working;
        if (!working && pendingRemain != null) {
            Response_3709 remain = pendingRemain;
            pendingRemain = null;
            onRemainLoaded(remain);
        }
    }

    private void onRemainLoaded(Response_3709 remain) {
        if (remain == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (working) {
            pendingRemain = remain;
            return;
        }
        viewModel.remainLiveData.setValue(null);
        dialog = new RechargeRemainDialog();
        dialog.setRemainData(remain);
        dialog.setBuyClickListener(v -> {
            dialog.dismissAllowingStateLoss();
            NdActionRunner.from(activity).handleUrl(buildRechargeAgain());
        });
        dialog.show(activity.getSupportFragmentManager(), "recharge_remain");
    }

    /** The payment the user left, with the offer's pay source. */
    private String buildRechargeAgain() {
        int code = 0;
        int money = 0;
        try {
            code = Integer.parseInt(viewModel.payCode);
            money = Integer.parseInt(viewModel.money);
        } catch (NumberFormatException e) {
            // an unknown code pays through Google Play (RechargeCoinNdAction's default)
        }
        RechargeCoinNdAction.Builder builder = new RechargeCoinNdAction.Builder().setCode(code).setMoney(money)
                .setItemId(viewModel.itemId).setShopItemId(viewModel.shopItemId).setCouponId(viewModel.couponId)
                .setPaySource(viewModel.paySource).setCustomData(viewModel.customData);
        try {
            builder.setConfigId(Integer.parseInt(viewModel.configId));
        } catch (NumberFormatException e) {
            // no config
        }
        return builder.build();
    }

    public void release() {
        viewModel.remainLiveData.removeObserver(remainObserver);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    public void destroy() {
        release();
    }
}
