/*
 * One ad in PositionAd.ads: SDK type, ad type, id and a preload-report flag.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class Ad implements Serializable {
    public int adSdkType;
    public int adType;
    public String id;
    public boolean needAdPreloadReport;
}
