/*
 * Holds the lower-case parameter-name strings that action entities are read and written with, such
 * as item, book, recharge and coupon identifiers.
 */
package com.tormelin.commonlib.ndaction;

public class ActionKeys {

    public static final String CUSTOM_DATA = "customdata";
    public static final String MONEY = "money";
    public static final String ITEM_ID = "itemid";
    public static final String CODE = "code";
    public static final String CONFIG_ID = "configid";
    public static final String PAY_SOURCE = "paysource";

    //阅读器相关
    public static final String BOOK_ID = "bookid";
    public static final String ELEMENT_ID = "element_id";

    // 充值 充值中心上报的sa数据
    public static final String RECHARGE_SENSORS_DATA = "rechargesensorsdata";
    public static final String SENSORS_DATA = "sensorsdata";

    //道具卡
    public static final String SHOP_ITEM_ID = "shopItemId".toLowerCase();
    public static final String COUPON_ID = "couponId".toLowerCase();

}
