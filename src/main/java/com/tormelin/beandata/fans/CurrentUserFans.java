package com.tormelin.beandata.fans;

import java.io.Serializable;

public class CurrentUserFans implements Serializable {
    public String headImg;
    public String fansLevelImg;
    public String nick;
    public String fansValue;
    public String nextLevelInfo;
    /** 1-based place in the fans list; 0 when the user is not ranked. */
    public int rank;
}
