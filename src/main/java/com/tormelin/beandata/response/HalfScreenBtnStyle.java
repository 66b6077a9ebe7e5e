/*
 * Button text block of HalfScreenStyle; prices are strings, so isDiscount is stored rather than
 * derived from price and originalPrice.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenBtnStyle implements Serializable {
    public String discount;
    public boolean isDiscount;
    public String originalPrice;
    public String price;
    public String remark;
    public String title;
    public String unLockStr;
    public String link;
    public String href;
}
