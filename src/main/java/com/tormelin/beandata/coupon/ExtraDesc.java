/*
 * Serializable holder of one extraText string; CouponsData lists these.
 */
package com.tormelin.beandata.coupon;

import java.io.Serializable;

public class ExtraDesc implements Serializable {
    public String extraText;
}
