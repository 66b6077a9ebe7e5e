package com.tormelin.common.data;

import java.io.Serializable;

public class ChapterBuyTipData implements Serializable {
    public ChapterBuyTipData.Chapter chapter;
    public int chapterIndex;
    public String filePath;
    public boolean isReaded;
    public ChapterBuyTipData.Object object;

    public static class Chapter implements Serializable {
        public String id;
        public String name;
    }

    public static class Object implements Serializable {}
}
