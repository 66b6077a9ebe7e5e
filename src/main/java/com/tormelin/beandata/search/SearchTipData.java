package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchTipData implements Serializable {
    public List<SearchTipData.SearchDataItem> searchData;

    public static class SearchDataItem implements Serializable {}
}
