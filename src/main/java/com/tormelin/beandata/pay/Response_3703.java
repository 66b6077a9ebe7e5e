package com.tormelin.beandata.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_3703 implements Serializable {
    public ArrayList<ChargeItem_3703> items;
    public long remainingTime;

    public static class ChargeItem_3703 implements Serializable {
        public boolean canUseCoupon;
        public String detail;
        public String extStr;
        public boolean isDfault;
        public String price;
        public String tipColor;
        public String tipStr;
        public String title;
    }
}
