/*
 * Serializable reply that mixes ints (status, usercoins, giftmoney) with strings. Here coins and
 * origin_coin are text, unlike the int coin fields of MulityCore2Info.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class Response_40122 implements Serializable {
    public String btnstr;
    public String coins;
    public String discountstr;
    public int giftmoney;
    public String href;
    public String origin_coin;
    public int status;
    public String tips;
    public String tochargelink;
    public String trackposition;
    public int usercoins;
}
