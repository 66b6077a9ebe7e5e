/*
 * Mixes a chargeItem link and footLinks, both
 * Response_20002_AmountNotEnough.Response_20002_FootLink, with light and dark default backgrounds
 * and images, an int showAdPageSpace and Response_20002_AdUnitItem entries.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_20002_AdReadMode implements Serializable {
    public Response_20002_AmountNotEnough.Response_20002_FootLink chargeItem;
    public String defaultBg;
    public String defaultBgDark;
    public String defaultDesc;
    public String defaultImg;
    public String defaultImgDark;
    public List<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks;
    public int showAdPageSpace;
    public ArrayList<Response_20002_AdUnitItem> unitIds;
}
