/*
 * Serializable payload holding pay options, a paySource, an isNewResponse flag and a
 * NewResponse3708 with cards, bought cards, rules and subtitle data. CardInfo, the card type also
 * used by Response_3707, ReturnRecommend400265, ChargeAlertBundleData and
 * Response_20002_NewShopScreen, extends ActiveData and so inherits its countdown fields and
 * updateLocal.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.pay.Response_1030;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3708 implements Serializable {
    /**
     * Set independently of newResponse3708; nothing here ties the flag to whether that block is
     * null, so check both.
     */
    public boolean isNewResponse;
    public NewResponse3708 newResponse3708;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;

    /**
     * updateLocal recomputes localActEndTime from the current countdown on every call: with
     * actLeftTime 60, updateLocal(1,000,000) gives 1,060,000, and a later updateLocal(1,030,000)
     * gives 1,090,000, stretching the end by 30 seconds.
     */
    public static class CardInfo extends ActiveData {
        public List<ChargeItemOther> allItemIdList;
        public int atOnceGetFreeCard;
        /**
         * Each amount comes as an int and a separate String form; nothing here keeps the two in
         * agreement.
         */
        public int atOnceGetGift;
        public int atOnceGetGiftOrgin;
        public String atOnceGetGiftOrginStr;
        public String atOnceGetGiftStr;
        public int atOnceGetMoney;
        public String atOnceGetMoneyStr;
        public int canSignDays;
        public long cardId;
        public int cardValidityType;
        public int code;
        public int colorStyle;
        public String cornerMark;
        public String customData;
        public String eleSensorsData;
        public ArrayList<ExtCardReward> extCardRewards;
        public String extPercent;
        public int finalMonthGetFreeCard;
        public int finalMonthGetGift;
        public int finalMonthGetGiftOrgin;
        public String finalMonthGetGiftOrginStr;
        public String finalMonthGetGiftStr;
        public boolean hasBuy;
        public boolean isTla;
        public String itemId;
        public String originalTitle;
        /**
         * Float twin of originalTitle, stored separately rather than parsed from it.
         */
        public float originalTitleFloat;
        public int price;
        public String rechargeSensorsData;
        public String remark;
        public String sendId;
        public String sensorsData;
        public int shopItemId;
        public String title;
        public int total;
        public String totalFreeCardStr;
        public int totalOrgin;
        public String totalOrginStr;
        public String totalStr;
        public String trackPosition;
    }

    public static class ExtCardReward implements Serializable {
        public String imgUrl;
        public String name;
    }

    public static class BuyCardInfo implements Serializable {
        public String expireTime;
        public String title;
    }

    public static class NewResponse3708 implements Serializable {
        public List<Response_3708.BuyCardInfo> buyCards;
        public List<CardInfo> cards;
        public String itemId;
        public List<Response_1030.Response_1030_Rule> rules;
        public String subTitle;
        public boolean subTitleIsPrice;
        public String subTitleKey;
        public String title;
    }
}
