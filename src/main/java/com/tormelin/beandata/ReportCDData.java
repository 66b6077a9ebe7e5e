package com.tormelin.beandata;

import java.io.Serializable;
import java.util.HashMap;

public class ReportCDData implements Serializable {
    public HashMap hashMap;
    public long position;
    public long time;
    public int type;
}
