/*
 * Payload of ChargeItem_3703 entries plus a long remainingTime, a third-party payment switch and
 * url, and a paySource. ChargeItem_3703 is a separate type from ChargeItem_3707: it keeps price as
 * a String and id as an int, and has no countdown fields.
 */
package com.tormelin.beandata.pay;

import com.tormelin.beandata.response.ChargeItemOther;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_3703 implements Serializable {
    public ArrayList<ChargeItem_3703> items;
    public long remainingTime;
    public boolean isShowThirdPayment;
    public String thirdPaymentUrl;
    public String paySource;

    public static class ChargeItem_3703 implements Serializable {
        public ArrayList<ChargeItemOther> allItemIdList;
        public boolean canUseCoupon;
        public String detail;
        public String extStr;
        public int id;
        public boolean isDfault;
        public String itemId;
        public String price;
        public String tipColor;
        public String tipStr;
        public String title;
    }
}
