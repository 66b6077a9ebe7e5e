package com.tormelin.beandata.credit;

import java.io.Serializable;

public class AdmobInfo implements Serializable {
    public int adId;
    public int adSdkType;
    public int adType;
    public String ratio;
}
