package com.tormelin.beandata.response;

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
        public ArrayList<Response_3708.CardInfo> newChargeBonusList;
        public StoreSvipDto svipItem;
    }
}
