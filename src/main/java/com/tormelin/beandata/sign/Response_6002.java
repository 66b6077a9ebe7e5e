/*
 * Sign calendar: a hasSigned flag and a day list of SignItem, each with gains in gift, JiFen and
 * money.
 */
package com.tormelin.beandata.sign;

import java.io.Serializable;
import java.util.List;

public class Response_6002 implements Serializable {
    public boolean hasSigned;
    public List<SignItem> items;

    /**
     * Each day carries base gains, ext gains, sign-card gains and totals, each split into Gift,
     * JiFen and Money.
     */
    public static class SignItem implements Serializable {
        public int dayFlag;
        public int extGainGift;
        public int extGainJiFen;
        public int extGainMoney;
        public int gainGift;
        public int gainJiFen;
        public int gainMoney;
        public boolean hasSigned;
        public boolean isLastDay;
        public boolean isToday;
        public int signCardGainGift;
        public int signCardGainJiFen;
        public int signCardGainMoney;
        public String title;
        public int totalGainGift;
        public int totalGainJiFen;
        public int totalGainMoney;

        /**
         * These setters only store the value passed; the class never adds base, ext and sign-card
         * gains itself, so any sum is the caller's to compute.
         */
        public void setTotalGainGift(int totalGainGift) { this.totalGainGift = totalGainGift; }
        public void setTotalGainJiFen(int totalGainJiFen) { this.totalGainJiFen = totalGainJiFen; }
        public void setTotalGainMoney(int totalGainMoney) { this.totalGainMoney = totalGainMoney; }
    }
}
