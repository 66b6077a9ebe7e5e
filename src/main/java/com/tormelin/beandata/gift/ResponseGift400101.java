/*
 * Serializable gift choice listed by Response400101. It holds a giftId, title, icon, effect and
 * tip, a button title with a flag saying whether that title is a price, and a default flag.
 */
package com.tormelin.beandata.gift;

import java.io.Serializable;

public class ResponseGift400101 implements Serializable {
    public String btnNdaction;
    public String btnTitle;
    public boolean btnTitleIsPrice;
    public String giftEffect;
    public String giftIcon;
    public int giftId;
    public boolean isDefault;
    public String tipStr;
    public String title;
}
