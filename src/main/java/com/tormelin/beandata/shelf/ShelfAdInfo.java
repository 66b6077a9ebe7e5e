/*
 * Ad settings for the shelf, held in BookshelfModule.shelfAdInfo.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class ShelfAdInfo implements Serializable {
    public List<AdmobAdDto> admobAdList;
    public String delAdUrl;
    /**
     * everyNum, maxNum and positionIndex are plain ints; nothing here checks their range.
     */
    public int everyNum;
    public boolean isShowDelAd;
    public int maxNum;
    public int positionIndex;
    public int shelfAdInfoAdPositionId;
}
