/*
 * Serializable block of author, icon, tip text, an ndactionUrl and a long remainingTime. It also
 * holds a list of nested HeadImg pairs, each an image URL and a frame image.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.List;

public class TeamAddMore implements Serializable {
    public String author;
    public List<TeamAddMore.HeadImg> headImgList;
    public String iconUrl;
    public String ndactionUrl;
    public long remainingTime;
    public String teamAddMoreTip;

    public static class HeadImg implements Serializable {
        public String headFrameImg;
        public String headImgUrl;
    }
}
