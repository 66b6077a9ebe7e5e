/*
 * Holds the search tips as a list of SearchTipItem.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;
import java.util.List;

public class SearchTipData implements Serializable {
    public List<SearchTipItem> searchData;
}
