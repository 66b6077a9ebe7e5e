package com.fenberen.pay.google.billing;

import com.android.billingclient.api.Purchase;
import com.fenberen.pay.google.billing.local.GooglePayReporter;

import java.util.List;
import java.util.Map;

/** What PlayBillingManager reports about the billing connection and a purchase, step by step. */
public interface OnPlayBillingListener extends GooglePayReporter {
    void onBillingSetupSuccess();

    void onBillingServiceDisconnected();

    void onPayStart();

    void onPurchasesUpdated();

    void onPurchaseSuccess(List<Purchase> purchases);

    void onPurchaseItemOwned(List<Purchase> purchases);

    void onConsumeOrAcknowledgeSuccess(Purchase purchase);

    void onError(int errorCodeInSDK, int errorCodeInGp, String errorMsg, Throwable error);

    /** An analytics event of the pay path. */
    void onReport(long id, Map<String, Object> params);
}
