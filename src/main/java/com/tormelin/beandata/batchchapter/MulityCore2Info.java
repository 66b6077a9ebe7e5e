/*
 * Serializable option entry listed by Response_10112. It holds button texts and a flag saying
 * whether the first line is a price, int coin and origin_Coin values, discount text, isDefault and
 * isHot flags, and a chargeUrl.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class MulityCore2Info implements Serializable {
    public int batchBuyStatus;
    public String btnTextFirstLine;
    public boolean btnTextFirstLineIsPrice;
    public String btnTextSecondText;
    public String chargeUrl;
    public int coin;
    public String discount;
    public boolean isDefault;
    public boolean isHot;
    public String name;
    public int origin_Coin;
    public String trackPosition;
    public String value;
}
