/*
 * Serializable set of six strings: author image, nick and thank remark, plus fanValueStr,
 * giftEffect and giftIcon.
 */
package com.tormelin.beandata.gift;

import java.io.Serializable;

public class Response400102 implements Serializable {
    public String authorImg;
    public String authorNick;
    public String authorThankRemark;
    public String fanValueStr;
    public String giftEffect;
    public String giftIcon;
}
