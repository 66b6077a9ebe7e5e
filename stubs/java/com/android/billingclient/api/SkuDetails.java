// Stand-in for Google Play Billing (not served here): details of a product (older API). Product queries find nothing here.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    private SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
