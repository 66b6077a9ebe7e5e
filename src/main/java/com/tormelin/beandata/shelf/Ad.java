package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class Ad implements Serializable {
    public int adSdkType;
    public int adType;
    public boolean id;
    public boolean needAdPreloadReport;
}
