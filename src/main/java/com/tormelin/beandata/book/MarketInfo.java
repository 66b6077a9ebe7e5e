/*
 * Serializable entry of an href, text, an int type and a long localEndTime.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class MarketInfo implements Serializable {
    public String href;
    public long localEndTime;
    public String text;
    public int type;
}
