/*
 * Balance figures as ints with a Response_20002_NewShopScreen; userGroup is a String here but an
 * int in Action_20018_Response.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_200182 implements Serializable {
    public String balanceNotEnough;
    public int giftMoney;
    public int lockNeedCoins;
    public int money;
    public Response_20002_NewShopScreen newShopScreen;
    public String userGroup;
}
