/*
 * Serializable shop entry with texts, an int needJiFen and a virtual flag, which isVirtual returns
 * unchanged.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenShopItem implements Serializable {
    public String description;
    public int id;
    public String imgUrl;
    public String name;
    public int needJiFen;
    public boolean virtual;
    public String volume;

    public boolean isVirtual() { return virtual; }
}
