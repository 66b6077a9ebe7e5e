/*
 * Serializable price record for one item and plan. It holds the ids, an int and a long price, a
 * formatted price, a currency code, a title format, and extraList, which maps keys to PriceData
 * lists. Fields are public, with getters and setters for some of them.
 */
package com.tormelin.localprice.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GoogleItemData implements Serializable {

    public String cdItemId;
    public String planId;
    public int price;
    public String formatPrice;
    public long priceLong;
    public String priceCurrencyCode;
    public String titleFormat;

    public HashMap<String, ArrayList<PriceData>> extraList = new HashMap<>();

    public HashMap<String, ArrayList<PriceData>> getExtraList() {
        // Recreated when the public field was set to null, so this getter never returns null.
        if (extraList == null) {
            extraList = new HashMap<>();
        }
        return extraList;
    }

    public GoogleItemData(String cdItemId, String planId) {
        this.cdItemId = cdItemId;
        this.planId = planId;
    }

    public GoogleItemData() {
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public void setFormatPrice(String formatPrice) {
        this.formatPrice = formatPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceLong() {
        return priceLong;
    }

    public void setPriceLong(long priceLong) {
        this.priceLong = priceLong;
    }

    /**
     * Returns the String plan id typed as Object.
     */
    public Object getPlanId() {
        return planId;
    }

    public String getTitleFormat() {
        return titleFormat;
    }
}
