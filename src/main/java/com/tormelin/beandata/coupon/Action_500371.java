package com.tormelin.beandata.coupon;

import java.io.Serializable;
import java.util.List;

public class Action_500371 implements Serializable {
    public List<CouponsData> effectiveCoupons;
    public List<Action_500371.IneffectiveCoupon> ineffectiveCoupons;
    public int maxId;

    public static class IneffectiveCoupon implements Serializable {}
}
