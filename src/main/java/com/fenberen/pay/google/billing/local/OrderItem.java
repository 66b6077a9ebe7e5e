package com.fenberen.pay.google.billing.local;

import com.alibaba.fastjson.JSON;

/**
 * A Google Play order kept on the device until the pay server has it: the app's order id
 * (cdOrderId), Play's order id and purchase token, the purchase JSON and its signature, where to
 * commit it (jumpUrl), its coupon/config and its state (2 purchased, 3 consume pending,
 * 4 acknowledge pending, 5 committed). toString is its JSON (the order file's content).
 */
public class OrderItem {
    public String cdOrderId;
    public String orderId;
    public String orderToken;
    public String purchaseInfo;
    public String signature;
    public String jumpUrl;
    public String couponId;
    public String configId;
    public int state;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
