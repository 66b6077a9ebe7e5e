/*
 * Counterpart of ChargeBonus with the types swapped: allGetCoins is a String, while atOnceGetCoins
 * and dailyGetCoins are ints, each paired with an image url string.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class ChargeBonus_3708 implements Serializable {
    public String allGetCoins;
    public String allGetCoinsRemark;
    public String atOnceGetAwartCoin;
    public String atOnceGetAwartCoinImgUrl;
    public int atOnceGetCoins;
    public String atOnceGetCoinsImgUrl;
    public String btnName;
    public int dailyGetCoins;
    public String dailyGetCoinsImgUrl;
    public String expireTime;
    public String imgUrl;
    public String title;
    public int type;
}
