/*
 * Member purchase page: three item lists of one type, buy rules from the pay package, the user's
 * member info, button flags and upgrade terms.
 */
package com.tormelin.beandata.vip;

import com.tormelin.beandata.response.ChargeItemOther;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_10301 implements Serializable {
    public ArrayList<Response_10301.Response_10301_ChargeItem> items;
    public String lastBuyItemId;
    public String lastBuyToken;
    public String paySource;
    public ArrayList<com.tormelin.beandata.pay.Response_1030.Response_1030_Rule> rules;
    public String svipTitle;
    public ArrayList<Response_10301.Response_10301_ChargeItem> upVipItems;
    public Response_10301_UserVipInfo userVipInfo;
    public VipBtn vipBtnInfo;
    /**
     * Declared as List, while items and upVipItems are ArrayList; all three hold
     * Response_10301_ChargeItem.
     */
    public List<Response_10301_ChargeItem> vipItems;
    public String vipTitle;
    public VipUpSvip vipUpSvipInfo;

    /**
     * Returns the items field itself, not a copy, so changes made to the returned list show in
     * this response.
     */
    public ArrayList<Response_10301.Response_10301_ChargeItem> getItems() { return items; }
    /** The upgrade to SVIP is offered when the server sends its terms. */
    public boolean canUpSvip() { return vipUpSvipInfo != null; }

    public static class Response_10301_ChargeItem implements Serializable {
        /**
         * Uses ChargeItemOther from the response package.
         */
        public ArrayList<ChargeItemOther> allItemIdList;
        public String itemId;
        public String itemWelfare;
        /**
         * needMoney and originMoney are ints; nothing here keeps one below the other.
         */
        public int needMoney;
        public int originMoney;
        public String shopItem;
        public int showCorner;
        public String subTitle;
        public String tip;
        public String title;
    }

    public static class Response_10301_UserVipInfo implements Serializable {
        public String headImg;
        public boolean isVipOrSvip;
        public String nick;
        public String noVipRemark;
        public String svipEndDate;
        public String toVipUrl;
        public String vipEndDate;
    }

    public static class VipUpSvip implements Serializable {
        /**
         * Day counts are ints kept beside time Strings; nothing here keeps each pair in step.
         */
        public int svipEndDay;
        public String svipEndTime;
        public String svipWebUrl;
        public int vipEndDay;
        public String vipEndTime;
        public String vipUpMonth;
    }

    public static class VipBtn implements Serializable {
        /**
         * Three independent flags; the class sets no rule between them.
         */
        public boolean svipIsBuy;
        public boolean upSvipIsBuy;
        public boolean vipIsBuy;
    }
}
