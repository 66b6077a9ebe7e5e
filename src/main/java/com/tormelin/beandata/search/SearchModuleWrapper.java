package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchModuleWrapper implements Serializable {
    public SearchData module;

    public static class Module implements Serializable {
        public SearchBookList searchBookList;
        public List<SearchTagData> tagBookList;
        public SearchBookList topBookList;
    }

    public static class TagBook implements Serializable {}

    public static class TopBook implements Serializable {}

    public static class SearchBook implements Serializable {}
}
