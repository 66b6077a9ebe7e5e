package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class Response_20002_AdReadMode implements Serializable {
    public Response_20002_AdReadMode.ChargeItem chargeItem;
    public String defaultBg;
    public String defaultBgDark;
    public String defaultDesc;
    public String defaultImg;
    public String defaultImgDark;
    public List<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks;
    public int showAdPageSpace;
    public List<Response_20002_AdReadMode.UnitId> unitIds;

    public static class ChargeItem implements Serializable {
        public String linkUrl;
        public String title;
    }

    public static class UnitId implements Serializable {}

    public static class FootLink implements Serializable {}
}
