/*
 * Order request fields passed to PayManager.createOrder. Both constructors fill the device
 * identifiers from AppPrefs and DeviceIdUtils, and any field not set stays null.
 */
package com.fenberen.pay.base.data;

import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.DeviceIdUtils;

import java.io.Serializable;

public class PayParameterData implements Serializable {
    public String itemId;//商品Id
    public String shopItemId;//商店商品编号
    public String payMoney;//充值金额
    public String payConfigId;//定价配置Id
    public String orderId;//订单Id

    public String lastBuyItemId;//用户上次购买的商品Id
    public String couponId;//代金券Id
    public String UniqueGuid;//设备唯一标识
    public String AndroidIdForDeviceGUID;//Android Id
    public String lastBuyToken;//用户上次购买的token

    public String customData;//自定义参数
    public String paySource;//支付来源
    /**
     * Static, so all instances share it and Java serialization does not write it.
     */
    public static String tempPageSource;//临时页面来源

    /**
     * orderId, lastBuyItemId and lastBuyToken are left null for the caller to set.
     */
    public PayParameterData(String itemId, String shopItemId, String payMoney, String payConfigId, String couponId) {
        UniqueGuid = AppPrefs.getUuid();
        AndroidIdForDeviceGUID = DeviceIdUtils.getAndroidId();
        this.itemId = itemId;
        this.shopItemId = shopItemId;
        this.payMoney = payMoney;
        this.payConfigId = payConfigId;
        this.couponId = couponId;

    }

    public PayParameterData() {
        UniqueGuid = AppPrefs.getUuid();
        AndroidIdForDeviceGUID = DeviceIdUtils.getAndroidId();
    }
}
