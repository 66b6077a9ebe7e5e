package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenBtnStyle implements Serializable {
    public int discount;
    public boolean isDiscount;
    public int originalPrice;
    public int price;
    public String remark;
    public String title;
    public String unLockStr;
}
