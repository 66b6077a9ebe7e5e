/*
 * Gets Serializable and its countdown from ActiveData, so each item also carries actLeftTime and
 * localActEndTime, the latter changing only when updateLocal runs, as in ReturnRecommend400265.
 * updateLocal multiplies by 1000L, so 3,000,000 seconds becomes 3,000,000,000 ms without int
 * overflow.
 */
package com.tormelin.beandata.response;

import java.util.List;

public class ChargeItem_3707 extends ActiveData {
    public List<ChargeItemOther> allItemIdList;
    public boolean canUseCoupon;
    public int code;
    public String cornerMark;
    public String couponExtIcon;
    public long couponId;
    public String couponRemark;
    public String customData;
    public String detail;
    public String eleSensorsData;
    public String extStr;
    public String freeCardStr;
    public long id;
    public boolean isDfault;
    public String itemId;
    public String orignGiftMoneyStr;
    public String percentage;
    public int price;
    public String rechargeSensorsData;
    public String sensorsData;
    public int shopItemId;
    public int shopPayType;
    public int skinType;
    public int sumCoin;
    public String tipStr;
    public String title;
    public String trackPosition;
}
