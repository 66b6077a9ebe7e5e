/*
 * Payload whose Response_20002_Tab entries may each carry a Response_20002_ThirdPayment repeating
 * this class's tip, description, url and footLinks fields, plus a Response_20002_NewShopScreen.
 * Its Response_20002_FootLink is reused by Response_20002_AdReadMode and
 * Response_20002_ThirdPayment, and NoDataBtn by Response_20002_NewShopScreen.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_20002_AmountNotEnough implements Serializable {
    public String charageMoneyTip;
    public String chargeDesc;
    public List<Response_20002_Tab> chargeTabInfo;
    public String chargeTip;
    public String chargeTip2;
    public String chargeUrl;
    public String fewLines;
    public ArrayList<Response_20002_FootLink> footLinks;
    public Response_20002_NewShopScreen newShopScreen;
    public String separator;

    public static class Response_20002_FootLink implements Serializable {
        public String linkUrl;
        public String title;
    }

    public static class NoDataBtn implements Serializable {
        public String link;
        public String title;
    }
}
