/*
 * Serializable titled section with a subTitle and moreUrl over a list of CategoryInfoList entries.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {
    public List<CategoryInfoList> categoryInfoList;
    public String moreUrl;
    public String subTitle;
    public String title;
}
