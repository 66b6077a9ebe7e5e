package com.fenberen.pay.google.billing.local;

import com.android.billingclient.api.ProductDetails;

/** Result of looking up one product (billing v5 API); null details when not found. */
public interface IProductSearchResult {
    void onSearchComplete(int responseCode, ProductDetails productDetails);
}
