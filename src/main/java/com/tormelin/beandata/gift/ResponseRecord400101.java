/*
 * Serializable record of nick, giftTitle and giftIcon; Response400101 lists these in giftRecords.
 */
package com.tormelin.beandata.gift;

import java.io.Serializable;

public class ResponseRecord400101 implements Serializable {
    public String giftIcon;
    public String giftTitle;
    public String nick;
}
