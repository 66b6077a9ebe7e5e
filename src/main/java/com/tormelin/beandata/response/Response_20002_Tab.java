/*
 * Two icon urls, an int type and a Response_20002_ThirdPayment that may be null.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_20002_Tab implements Serializable {
    public String iconBlackUrl;
    public String iconUrl;
    public Response_20002_ThirdPayment thirdPaymentInfo;
    public int type;
}
