/*
 * Serializable payload of rule entries, a sign-card status block, a charge item list and a
 * paySource string. Each Response_1030_ChargeItem keeps its amounts as ints alongside a
 * ChargeItemOther list, and Response_3708.NewResponse3708 reuses Response_1030_Rule for its rules.
 */
package com.tormelin.beandata.pay;

import com.tormelin.beandata.response.ChargeItemOther;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_1030 implements Serializable {
    public ArrayList<Response_1030_Rule> Rules;
    public Response_1030_SignCard SignCard;
    public ArrayList<Response_1030_ChargeItem> chargeItems;
    public String paySource;

    /**
     * Returns the field itself, not a copy, so changes made through it alter this response; null
     * if chargeItems is unset.
     */
    public ArrayList<Response_1030_ChargeItem> getChargeItems() { return chargeItems; }

    public static class Response_1030_ChargeItem implements Serializable {
        public String ItemId;
        public int NeedMoney;
        public String ShopItem;
        public int ShowCorner;
        public String Tip;
        public String Title;
        public List<ChargeItemOther> allItemIdList;
        public int bookMoney;
        public int cardType;
        public int giftMoney;
    }

    public static class Response_1030_Rule implements Serializable {
        public String Content;
        public String Title;
    }

    public static class Response_1030_SignCard implements Serializable {
        public String ExpireDate;
        public boolean HasMonthCard;
        public String noMonthCardRemark;
        public String plusExpireDate;
    }
}
