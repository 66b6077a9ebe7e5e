/*
 * One search tip: icon, name and trackPosition.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;

public class SearchTipItem implements Serializable {
    public String icon;
    public String name;
    public String trackPosition;
}
