/*
 * Serializable reply that splits CouponsData into effectiveCoupons and ineffectiveCoupons lists,
 * with an int maxId.
 */
package com.tormelin.beandata.coupon;

import java.io.Serializable;
import java.util.List;

public class Action_500371 implements Serializable {
    public List<CouponsData> effectiveCoupons;
    public List<CouponsData> ineffectiveCoupons;
    public int maxId;
}
