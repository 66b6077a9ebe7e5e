/*
 * Serializable settings for ads inserted in the reading page: ad units, placement values and a
 * remove-ads offer.
 */
package com.tormelin.content.response;

import java.io.Serializable;
import java.util.List;

public class ReadPageInsertAdInfo implements Serializable {
    public List<AdmobAdDto> admobAdDList;
    public int chapterType;
    public int everyNum;
    public int readPageInsertAdPositionId;
    public DelAdInfo readPageInsertDelAd;
}
