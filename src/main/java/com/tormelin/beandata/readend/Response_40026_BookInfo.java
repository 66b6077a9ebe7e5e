/*
 * Book display strings; isFull is a String, not a boolean, so callers compare text.
 */
package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response_40026_BookInfo implements Serializable {
    public String authorName;
    public String bookName;
    public String extMsg;
    public String imgUrl;
    public String isFull;
    public String readOnlineHref;
}
