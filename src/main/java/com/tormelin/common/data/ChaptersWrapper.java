package com.tormelin.common.data;

import java.io.Serializable;
import java.util.List;

public class ChaptersWrapper implements Serializable {
    public ChaptersWrapper.BookData bookData;
    public List<ChaptersWrapper.Chapter> chapters;
    public boolean readNow;

    public static class Chapter implements Serializable {
        public String id;
        public String name;
    }

    public static class BookData implements Serializable {
        public String chapter;
        public int chapterIndex;
    }
}
