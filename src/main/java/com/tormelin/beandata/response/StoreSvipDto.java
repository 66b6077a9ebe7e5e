/*
 * Serializable item data on top of ActiveData's fields, with a list of sub-items that repeat its
 * btnText, code, itemId and subTitle fields.
 */
package com.tormelin.beandata.response;

import java.util.List;

public class StoreSvipDto extends ActiveData {
    public List<SvipChargeInfoDto> allItemIdList;
    public String btnText;
    /**
     * Flag stored beside btnText; the class has no methods, so it never reads either one.
     */
    public boolean btnTextIsPrice;
    public int chargeType;
    public int code;
    public String cornerMark;
    public String customData;
    public String eleSensorsData;
    public long id;
    public String itemId;
    public String originalTitle;
    /**
     * A float kept beside the String originalTitle; nothing here keeps the two in step.
     */
    public float originalTitleFloat;
    public int price;
    public String rechargeSensorsData;
    public String ruleText;
    public String sensorsData;
    public String shopItem;
    public String subTitle;
    public boolean subTitleIsPrice;
    public String title;
    public String trackPosition;
}
