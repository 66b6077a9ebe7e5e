/*
 * Serializable wrapper whose couponItems field lists CouponsData entries.
 */
package com.tormelin.beandata.coupon;

import java.io.Serializable;
import java.util.List;

public class Action_500372 implements Serializable {
    public List<CouponsData> couponItems;
}
