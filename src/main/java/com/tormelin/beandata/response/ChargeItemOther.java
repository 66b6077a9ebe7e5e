/*
 * Entry type of the allItemIdList fields in Response_1030, Response_3703, ChargeBonus,
 * ChargeItem_3707 and Response_3708.CardInfo.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class ChargeItemOther implements Serializable {
    public int code;
    public String extStr;
    public long id;
    public String itemId;
    public String percentage;
    public int shopPayType;
    public String tipStr;
}
