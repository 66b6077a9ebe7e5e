package com.tormelin.beandata.response;

import java.io.Serializable;

public class ActiveData implements Serializable {
    public int actLeftTime;
    public String costKey;
    public long localActEndTime;
    public boolean needExpose;

    public int getActLeftTime() { return actLeftTime; }
    /** Local end of the activity: actLeftTime seconds from now. */
    public void updateLocal() { updateLocal(System.currentTimeMillis()); }
    /** Local end of the activity counted from baseTime (ms), e.g. the time the response was cached. */
    public void updateLocal(long baseTime) { localActEndTime = baseTime + actLeftTime * 1000L; }
}
