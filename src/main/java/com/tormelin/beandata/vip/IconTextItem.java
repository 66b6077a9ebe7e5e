/*
 * An icon URL with a text, listed in Response_33001.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class IconTextItem implements Serializable {
    public String iconUrl;
    public String text;
}
