package com.tormelin.beandata.shelf;

import com.tormelin.beandata.CoolingRule;
import java.io.Serializable;

public class Response_9071 implements Serializable {
    public CoolingRule coolingRule;
    public boolean showVideo;
    public String videoTaskInfo;
    public String welfarePackageInfo;

    public static class ShelfBundle implements Serializable {}
}
