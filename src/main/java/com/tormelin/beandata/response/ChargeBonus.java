/*
 * Flat record with an int price and allGetCoins, a long id and a ChargeItemOther list. Unlike
 * ChargeBonus_3708, allGetCoins here is an int while atOnceGet and dailyGet are strings.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class ChargeBonus implements Serializable {
    public int allGetCoins;
    public List<ChargeItemOther> allItemIdList;
    public String atOnceGet;
    public String btnTitle;
    public int code;
    public String customData;
    public String dailyGet;
    public long id;
    public String itemId;
    public int price;
    public String rechargeSensorsData;
    public String shopItem;
    public String tip;
    public String trackPosition;
    public int type;
}
