// Stand-in for Google Play Billing (not served here): a purchase history entry. The history is always empty here.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;

    private PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
