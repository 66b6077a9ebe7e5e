package com.tormelin.beandata.book;

import java.io.Serializable;

public class BuyOutPriceInfo implements Serializable {
    public int coins;
    public String discountStr;
    public String href;
    public int origin_Coin;
}
