/*
 * Serializable rank row: nick, head, frame and level images, an int fansValue and an int rank.
 */
package com.tormelin.beandata.fans;

import java.io.Serializable;

public class FansRankResponse implements Serializable {
    public String fansLevelImg;
    public int fansValue;
    public String headFrameImg;
    public String headImg;
    public String nick;
    public int rank;
}
