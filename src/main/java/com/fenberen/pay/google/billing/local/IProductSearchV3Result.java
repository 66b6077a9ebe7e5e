package com.fenberen.pay.google.billing.local;

import com.android.billingclient.api.SkuDetails;

/** Result of looking up one product through the older SKU API; null details when not found. */
public interface IProductSearchV3Result {
    void onSearchComplete(int responseCode, SkuDetails skuDetails);
}
