/*
 * Serializable settings for one third-party payment: code, image, minimum amount, pmId, payment
 * URL and tip.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class ThirdPayInfo implements Serializable {
    public int code;
    public String imgUrl;
    public int minMoney;
    public String pmId;
    public String thirdPaymentUrl;
    public String tip;
}
