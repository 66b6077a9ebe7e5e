/*
 * One ad entry of ShelfAdInfo.admobAdList: show type, ad type, toponsceneid and unitID.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class AdmobAdDto implements Serializable {
    public int adShowType;
    public int adType;
    public String toponsceneid;
    public String unitID;
}
