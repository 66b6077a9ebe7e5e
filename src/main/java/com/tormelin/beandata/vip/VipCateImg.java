/*
 * Holds one image String for VipCate.cateImg.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class VipCateImg implements Serializable {
    public String img;
}
