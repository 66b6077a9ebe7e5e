/*
 * Serializable image pair, headImg and headFrameImg; it is a separate type from the fuller
 * fans.FansRankResponse.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class FansRankResponse implements Serializable {
    public String headFrameImg;
    public String headImg;
}
