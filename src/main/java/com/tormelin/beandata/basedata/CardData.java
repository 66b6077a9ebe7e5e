/*
 * Serializable card made of a Title, MoreText, moreUrl and an int Type, around its list of
 * BookData in Data.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class CardData implements Serializable {
    public List<BookData> Data;
    public String MoreText;
    public String Title;
    public int Type;
    public String moreUrl;
}
