/*
 * Recovers unfinished Google Play purchases by resending their stored receipts to the purchase
 * server. orderConsume starts a recovery pass if Play services is available and no pass is already
 * running. It registers this instance with the billing manager and opens its connections.
 * complete() loads the locally stored orders in buy state 2 and resubmits each one as a fix. The
 * checking flag ties the two together, and init must run first because it creates the billing
 * manager.
 */
package com.fenberen.pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.google.R;
import com.fenberen.pay.google.billing.local.OrderFixer;
import com.fenberen.pay.google.billing.local.OrderItem;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.utils.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@Route(path = "/cd_pay_play_billing/handle_init_and_commit")
public class GooglePayInstance extends IPayInstance implements ProcessInterface {
    /**
     * Created in init and null until then.
     */
    PlayBillingManager playBillingManager;
    /**
     * Set when orderConsume starts a pass and cleared in complete once the stored-order query
     * returns; while it is true, further orderConsume calls return at once.
     */
    private boolean checking = false;

    /**
     * Base64-encodes the stored purchase data and signature with NO_WRAP so each stays on one
     * line, then submits them with the order ids; every outcome counts the shared latch down once.
     */
    private void commitToBuyServer(final OrderItem item, final CountDownLatch countDownLatch, final boolean isFix) {
        String signedData = Base64.encodeToString(item.purchaseInfo.getBytes(),
                Base64.NO_WRAP);
        String signature = Base64.encodeToString(item.signature.getBytes(),
                Base64.NO_WRAP);

        IPayCallback iPayCallback = new IPayCallback() {
            @Override
            public void success() {
                // The server accepted the order, so its local record is removed and the next pass
                // will not resend it.
                OrderFixer.deleteOrderInfo(item);
                if (AppContext.DEBUG) {
                    new StringBuilder().append("===========================补单=").append(item);
                }
                checkDBDataChecked(countDownLatch);
            }

            @Override
            public void failed(int errorCode, String description) {
                // Error code -2 during a fix also drops the record; any other failure keeps it for
                // a later pass.
                if (isFix && errorCode == -2) {
                    OrderFixer.deleteOrderInfo(item);
                }
                checkDBDataChecked(countDownLatch);
            }

            @Override
            public void cancel() {
                checkDBDataChecked(countDownLatch);
            }
        };
        if (!TextUtils.isEmpty(item.cdOrderId)) { //仅对带有 cdOrderId 的订单进行补单
            PayManager.commitToBuyServer(item.jumpUrl,
                    item.orderId, item.cdOrderId, signedData, signature, iPayCallback, isFix);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Puts the public key from resources into Security's static field before the billing
        // manager is built.
        Security.BASE_64_ENCODED_PUBLIC_KEY = context.getResources().getString(R.string.google_base64EncodedPublicKey);
        playBillingManager = PlayBillingManager.create(context);
    }

    @Override
    public void pay(Activity activity, String payInfoStr, IPayCallback iPayCallback) {

    }

    @Override
    public void orderConsume() {
        try {
            GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
            int status = mGoogleApiAvailability.isGooglePlayServicesAvailable(context);
            // Without Play services nothing starts and checking stays false, so a later call can
            // try again.
            if (status != ConnectionResult.SUCCESS) {
                return;
            }
            if (checking) {
                return;
            }
            checking = true;
            playBillingManager.setFiXProcessInterface(this);
            if (playBillingManager != null) {
                playBillingManager.startDataSourceConnections();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    @Override
    public void setPayCallback(IPayCallback iPayCallback) {
        if (playBillingManager != null) {
            playBillingManager.setPayCallback(iPayCallback);
        }
    }

    /**
     * Tolerates a null latch so callers need not check.
     */
    private void checkDBDataChecked(final CountDownLatch countDownLatch) {
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void complete() {
        // Only orders in buy state 2 are resent; the latch is sized to the list, so 3 orders give
        // a count of 3 that reaches 0 after three callbacks.
        OrderFixer.findOrdersBuyState(2, new QueryCallback<List>() {
            @Override
            public void onQueryCompleted(List list) {
                try {
                    if (list != null && !list.isEmpty()) {
                        CountDownLatch countDownLatch = new CountDownLatch(list.size());
                        for (Object object : list) {
                            commitToBuyServer((OrderItem) object, countDownLatch, true);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
                // Runs even when the list is empty or an item throws, so the next orderConsume can
                // start a new pass.
                checking = false;
            }
        });
    }

    @Override
    public void googlePay(Activity act, String payId, String itemId, String payMoney, String shopItemId, String couponId, IPayCallback iPayCallback) {

    }
}
