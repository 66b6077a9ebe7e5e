/*
 * Held by Action_20018_Response.admobAdNew and HalfScreenStyle.admobAd; watchable is stored, not
 * computed from currentWatchNum and maxWatchNum.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class AdmobAdDto20018 implements Serializable {
    public int adShowType;
    public int adType;
    public int currentWatchNum;
    public int maxWatchNum;
    public String ndactionLink;
    public int showType;
    public String titleFirstLine;
    public String unitID;
    public boolean watchable;
}
