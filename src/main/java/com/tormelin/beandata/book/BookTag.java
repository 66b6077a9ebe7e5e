/*
 * Serializable tag made of a display tagName and an actionUrl string.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class BookTag implements Serializable {
    public String actionUrl;
    public String tagName;
}
