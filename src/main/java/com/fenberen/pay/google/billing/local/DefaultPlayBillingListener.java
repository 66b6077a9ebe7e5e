/*
 * Handles a completed Play Billing consume or acknowledge by looking up the locally stored order
 * for the purchase, refreshing it, reporting a Base64 purchase record to PayManager, and, when a
 * server order id is known, submitting the purchase to the buy server. The local order is deleted
 * only when that submission succeeds. Pay-start, purchase-update and pay-path events are passed to
 * BillingEventDispatcher along with this listener, and the other callbacks do nothing.
 */
package com.fenberen.pay.google.billing.local;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AccountIdentifiers;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.google.billing.OnPlayBillingListener;
import com.fenberen.pay.google.billing.BillingEventDispatcher;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class DefaultPlayBillingListener implements OnPlayBillingListener {


    @Override
    public void onConsumeOrAcknowledgeSuccess(final Purchase purchase) {
        // The lookup result arrives in a callback, and all of the following work runs there.
        OrderFixer.findOrderByPurchase(purchase, new QueryCallback() {
            @Override
            public void onComplete(Object objResult) {
                // Any result that is not an OrderItem, including null, counts as no stored order,
                // and every later read then falls back to an empty string.
                OrderItem orderItem = (objResult instanceof OrderItem) ? (OrderItem) objResult : null;

                // The stored order is updated before submission, so it stays stored unless the
                // buy-server call below reports success.
                OrderFixer.updateOrderInfo(purchase);

                AccountIdentifiers accountInfo = purchase.getAccountIdentifiers();

                String cdOrderId = orderItem == null ? "" : orderItem.cdOrderId;

                if (TextUtils.isEmpty(cdOrderId)) {
                    cdOrderId = accountInfo == null ? "" : accountInfo.getObfuscatedAccountId();
                }

                // Record is "originalJson|signature|orderId", falling back to purchase.getOrderId() when no order id is known
                String pair = TextUtils.isEmpty(cdOrderId) ? "" : (Base64.encodeToString((purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + cdOrderId).getBytes(), Base64.NO_WRAP));
                // pair is empty only when cdOrderId is empty, so this branch uses Google's order
                // id for exactly that case.
                if (TextUtils.isEmpty(pair)) {
                    pair = Base64.encodeToString((purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getOrderId()).getBytes(), Base64.NO_WRAP);
                }
                // With no stored order, the coupon id sent is empty.
                PayManager.commitGoogleOrderRecord(pair, orderItem == null ? "" : orderItem.couponId);

                // base64OrderId holds the encoded original JSON and base64Token holds the encoded
                // signature.
                String base64OrderId = Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                String base64Token = Base64.encodeToString(purchase.getSignature().getBytes(), Base64.NO_WRAP);
                final Purchase fPurchase = purchase;
                // With no cdOrderId nothing is submitted, so the local order is not deleted on
                // this path.
                if (!TextUtils.isEmpty(cdOrderId)) {
                    final IPayCallback iPayCallback = new IPayCallback() {
                        @Override
                        public void success() {
                            // Only success removes the local order, because failed and cancel
                            // leave it in place.
                            OrderFixer.deleteOrderInfo(fPurchase);
                        }

                        @Override
                        public void failed(int responseCode, String error) {

                        }

                        @Override
                        public void cancel() {

                        }
                    };

                    String jumpUrl = orderItem == null ? "" : orderItem.jumpUrl;
                    // A per-order jumpUrl takes priority, then the URL in preferences under
                    // FIELD_JUMP_URL_GOOGLE, then the built-in default.
                    String url = StringUtils.isEmptyString(jumpUrl)
                            ? Preferences.getSharedPreferences().getString("FIELD_JUMP_URL_GOOGLE",
                            "https://payments.example/callback/notify.ashx")
                            : jumpUrl;

                    PayManager.commitToBuyServer(url,
                            purchase.getOrderId(),
                            cdOrderId,
                            base64OrderId,
                            base64Token,
                            iPayCallback);
                }
            }
        });
    }

    @Override
    public void onBillingSetupSuccess() {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onError(int errorCodeInSDK, int errorCodeInGp, String errorMsg, Throwable error) {

    }

    @Override
    public void onPurchaseItemOwned(List<Purchase> list) {

    }

    @Override
    public void onPurchaseSuccess(List<Purchase> purchases) {

    }

    @Override
    public void onReport(long id, Map<String, Object> params) {

    }

    @Override
    public void onPayStart() {
        // Forwarded together with this listener so the dispatcher can call back into it.
        BillingEventDispatcher.onPayStart(this);
    }

    @Override
    public void onPurchasesUpdated() {
        BillingEventDispatcher.onPurchasesUpdated(this);
    }

    @Override
    public void reportPayPath(long code, Map params) {
        BillingEventDispatcher.reportPayPath(this, code, params);
    }
}
