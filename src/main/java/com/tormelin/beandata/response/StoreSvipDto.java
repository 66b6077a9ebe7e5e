package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class StoreSvipDto extends ActiveData {
    public List<ChargeItemOther> allItemIdList;
    public String btnText;
    public int btnTextIsPrice;
    public int chargeType;
    public int code;
    public String cornerMark;
    public String customData;
    public String eleSensorsData;
    public int id;
    public String itemId;
    public String originalTitle;
    public String originalTitleFloat;
    public int price;
    public String rechargeSensorsData;
    public String ruleText;
    public String sensorsData;
    public String shopItem;
    public String subTitle;
    public String title;
    public String trackPosition;

    public static class AllItemId implements Serializable {}
}
