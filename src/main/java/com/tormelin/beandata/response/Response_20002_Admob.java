/*
 * Carries unit ids in two shapes, AdvertiseUnit entries in AdInfos with an AdId, two int types and
 * a float ratio, and UnitIDItem entries in unitIDItems, beside a single adUnitID string and
 * display text with an int quantity.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_20002_Admob implements Serializable {
    public ArrayList<Response_20002_Admob.AdvertiseUnit> AdInfos;
    public String adImgUrl;
    public String adUnitID;
    public String desc;
    public String limitDesc;
    public int quantity;
    public String title;
    public ArrayList<Response_20002_Admob.UnitIDItem> unitIDItems;

    public static class AdvertiseUnit implements Serializable {
        public String AdId;
        public int adType;
        public int adsdkType;
        public float ratio;
    }

    public static class UnitIDItem implements Serializable {
        public String unitID;
    }
}
