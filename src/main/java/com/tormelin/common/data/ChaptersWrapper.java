package com.tormelin.common.data;

import com.tormelin.beandata.basedata.BookData;
import java.io.Serializable;
import java.util.List;

public class ChaptersWrapper implements Serializable {
    public BookData bookData;
    public List<ChaptersWrapper.Chapter> chapters;
    public boolean readNow;

    public static class Chapter implements Serializable {
        public String id;
        public String name;
    }
}
