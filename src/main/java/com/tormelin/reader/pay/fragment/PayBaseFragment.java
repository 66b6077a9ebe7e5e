/*
 * Base for pay-page fragments: it records when a recharge was attempted, asks the subclass for a
 * PayParameterData, and routes to one of two ARouter pay screens chosen by the pay code.
 * Subclasses supply the parameters through buildPayParameter and redraw through refreshPayPage,
 * which onPaySuccess calls after a purchase. getBookId and getPaySource read extras from the host
 * activity's intent so subclasses can pass them along when loading data.
 */
package com.tormelin.reader.pay.fragment;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import app.constants.PayPushConstants;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.base.BaseFragment;

import java.util.Observer;

public abstract class PayBaseFragment<T extends ViewBinding> extends BaseFragment<T> {

    public void navigateToPay(int code) {
        // The timestamp is written before the parameters are built, so it is stored even when
        // buildPayParameter returns null or the code matches no case. elapsedRealtime counts from
        // boot, so this value compares only with other elapsedRealtime readings.
        Preferences.getInstance().putLong("LAST_RECHARGE_ACTION_TIME", SystemClock.elapsedRealtime());
        // Passing repeatedCheck as true lets the subclass refuse the purchase by returning null,
        // and then neither branch navigates.
        PayParameterData data = buildPayParameter(true, code);
        // Only codes 24 and 12 navigate; any other code does nothing beyond saving the timestamp.
        switch (code) {
            case 24:
                if (data != null) {
                    try {
                        // This navigation() call has no request code, so no result comes back
                        // through onActivityResult for this route.
                        ARouter.getInstance()
                                .build("/cd_pay_huawei/pay")
                                .withString("itemId", data.itemId)
                                .withString("configId", data.payConfigId)
                                .withString("money", data.payMoney)
                                .withString("shopItemId", data.shopItemId)
                                .withString("couponId", data.couponId)
                                .withString("pay_source", data.paySource)
                                .withString("custom_data", data.customData)
                                .navigation();
                    } catch (Exception e) {
                        // A failed route is only logged, and the user stays on the current page.
                        LogUtils.logException(e);
                    }
                }
                break;
            case 12:
                if (data != null) {
                    // The host activity is registered as an observer before navigation, so it is
                    // still registered even if the route call below throws.
                    if (getActivity() instanceof Observer) {
                        GoogleRechargeObservable.getInstance().addObserver((Observer) getActivity());
                    }
                    try {
                        // Starting with PAY_REQUEST_CODE sends the outcome back to the host
                        // activity's result handling.
                        ARouter.getInstance()
                                .build("/cd_pay_play_billing/pay")
                                .withString("itemId", data.itemId)
                                .withString("configId", data.payConfigId)
                                .withString("money", data.payMoney)
                                .withString("shopItemId", data.shopItemId)
                                .withString("couponId", data.couponId)
                                .withString("pay_source", data.paySource)
                                .withString("custom_data", data.customData)
                                .navigation(getActivity(), PayPushConstants.PAY_REQUEST_CODE);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
                break;
        }
    }

    /**
     * 获取当前的书籍id
     */
    protected String getBookId() {
        // Returns "" when there is no activity or the "bookid" extra is missing or empty, so
        // callers never get null.
        return null != getActivity() ? TextUtils.isEmpty(getActivity().getIntent().getStringExtra("bookid")) ?
                "" :
                getActivity().getIntent().getStringExtra("bookid") : "";
    }

    /**
     * 充值的来源
     */
    protected String getPaySource() {
        // Same rule as getBookId, applied to the "paysource" extra.
        return null != getActivity() ? TextUtils.isEmpty(getActivity().getIntent().getStringExtra("paysource")) ?
                "" :
                getActivity().getIntent().getStringExtra("paysource") : "";
    }

    public abstract PayParameterData getPayParameter(boolean repeatedCheck);

    /**
     * Implementations return null to stop a payment; navigateToPay then skips navigation.
     */
    public abstract PayParameterData buildPayParameter(boolean repeatedCheck, int payCode);

    public abstract void refreshPayPage();

    /** After a completed purchase the page reloads, so it shows the new balance and items. */
    public void onPaySuccess() {
        refreshPayPage();
    }

    /**
     * Pull-to-refresh and lazy loading both stay off unless a subclass overrides them.
     */
    public boolean enableRefresh() {
        return false;
    }

    public boolean enableLazyLoad() {
        return false;
    }
}
