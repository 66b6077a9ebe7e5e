/*
 * Five display strings and an int popType; Action_20018_Response carries it as popPriceDiscount.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;

public class PopPriceDiscountVo implements Serializable {
    public String btnTitle;
    public String cardSubTitle;
    public String discountTitle;
    public String subTitle;
    public String title;
    public int popType;
}
