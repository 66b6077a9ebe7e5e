package com.tormelin.beandata.response;

import com.tormelin.beandata.readend.ReturnRecommend400265;
import java.io.Serializable;
import java.util.ArrayList;

public class Response_200182 implements Serializable {
    public String balanceNotEnough;
    public int giftMoney;
    public int lockNeedCoins;
    public int money;
    public Response_200182.NewShopScreen newShopScreen;
    public String userGroup;

    public static class NewShopScreen implements Serializable {
        public ArrayList<ChargeItem_3707> items;
        public ArrayList<ReturnRecommend400265.CardInfo> newChargeBonusList;
        public StoreSvipDto svipItem;
    }

    public static class NewChargeBonu implements Serializable {}

    public static class Item implements Serializable {}

    public static class SvipItem implements Serializable {}
}
