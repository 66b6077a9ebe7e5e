/*
 * An icon and a name shown with a search result through SearchBookData.otherInfo.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;

public class OtherInfo implements Serializable {
    public String icon;
    public String name;
}
