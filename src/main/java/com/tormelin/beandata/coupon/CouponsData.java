/*
 * Serializable coupon entry: amount and currencySymbol are separate strings, display texts sit
 * beside an int id and needCharge, and extraDesc lists ExtraDesc lines.
 */
package com.tormelin.beandata.coupon;

import java.io.Serializable;
import java.util.List;

public class CouponsData implements Serializable {
    public String amount;
    public String couponExtIcon;
    public String couponRemark;
    public String couponTypeName;
    public String currencySymbol;
    public String description;
    public String endTimeText;
    public String extText;
    public List<ExtraDesc> extraDesc;
    public int id;
    public int needCharge;
}
