package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.List;

public class SimilarData implements Serializable {
    public List<SimpleBookData> data;
    public String title;

    public static class Data implements Serializable {
        public boolean empty;
        public boolean isEmpty() { return empty; }
    }
}
