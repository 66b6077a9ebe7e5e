/*
 * Shelf response with a CoolingRule, a video flag, task text and a nested ShelfBundle.
 */
package com.tormelin.beandata.shelf;

import com.tormelin.beandata.CoolingRule;
import java.io.Serializable;

public class Response_9071 implements Serializable {
    public CoolingRule coolingRule;
    public boolean showVideo;
    public String videoTaskInfo;
    public Response_9071.ShelfBundle welfarePackageInfo;

    /**
     * Bundle details, all as Strings, including bonusProportion and totalStr.
     */
    public static class ShelfBundle implements Serializable {
        public String bonusProportion;
        public String ndaction;
        public String sensorsData;
        public String totalStr;
    }
}
