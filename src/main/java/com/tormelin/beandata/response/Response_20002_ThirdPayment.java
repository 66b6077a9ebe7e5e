/*
 * Repeats the tip, description, url and footLinks fields of Response_20002_AmountNotEnough, field
 * names included, for one Response_20002_Tab.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_20002_ThirdPayment implements Serializable {
    public String charageMoneyTip;
    public String chargeDesc;
    public String chargeTip;
    public String chargeTip2;
    public String chargeUrl;
    public ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks;
}
