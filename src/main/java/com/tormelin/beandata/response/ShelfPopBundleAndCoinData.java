/*
 * Pairs a bundle offer and a coin offer in one serializable holder.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class ShelfPopBundleAndCoinData implements Serializable {
    public ChargeAlertBundleData bundleData;
    public ChargeAlertCoinData coinData;
}
