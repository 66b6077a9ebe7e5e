/*
 * Serializable price text: coins, origin_Coin and discountStr are all strings, alongside an href.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class BuyOutPriceInfo implements Serializable {
    public String coins;
    public String discountStr;
    public String href;
    public String origin_Coin;
}
