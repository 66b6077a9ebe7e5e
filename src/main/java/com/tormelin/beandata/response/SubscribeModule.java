/*
 * A module on top of ActiveData, holding a banner, one bonus card, a style number and one svip
 * item.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.credit.Banner;

public class SubscribeModule extends ActiveData {
    public Banner banner;
    public Response_3708.CardInfo newBonus;
    public int style;
    public StoreSvipDto svip;
}
