/*
 * Serializable record of a position, an int type and a time, with an optional raw HashMap; either
 * constructor fills all four fields.
 */
package com.tormelin.beandata;

import java.io.Serializable;
import java.util.HashMap;

public class ReportCDData implements Serializable {
    public HashMap hashMap;
    public long position;
    public long time;
    public int type;

    /**
     * Delegates to the four-argument constructor with a null hashMap, so readers of hashMap must
     * allow for null.
     */
    public ReportCDData(long position, int type, long time) { this(position, type, time, null); }
    public ReportCDData(long position, int type, long time, HashMap hashMap) {
        this.position = position;
        this.type = type;
        this.time = time;
        this.hashMap = hashMap;
    }
}
