/*
 * A Serializable entry of BuyNowPopVo.popBuyNowList with public fields for button name, titles,
 * href, default flag and chapters.
 */
package com.tormelin.netprotocol.data;

import java.io.Serializable;

public class BuyNowPopListVo implements Serializable {
    public String btnName;
    public String extraTitle;
    public String href;
    public boolean isDefault;
    public String nowChapter;
    public String originalChapter;
}
