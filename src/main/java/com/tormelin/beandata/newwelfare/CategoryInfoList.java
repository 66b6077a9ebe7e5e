/*
 * Serializable category entry with cName, categoryUrl and bookNum, all kept as text.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class CategoryInfoList implements Serializable {
    public String bookNum;
    public String cName;
    public String categoryUrl;
}
