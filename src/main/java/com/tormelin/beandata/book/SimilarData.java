package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.List;

public class SimilarData implements Serializable {
    public List<SimilarData.DataItem> data;
    public String title;

    public static class Data implements Serializable {
        public boolean empty;
        public boolean isEmpty() { return empty; }
    }

    public static class DataItem implements Serializable {}
}
