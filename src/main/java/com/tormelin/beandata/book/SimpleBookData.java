/*
 * Serializable book summary: an int bookId, a name, a cover and an isSameAuthor flag.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class SimpleBookData implements Serializable {
    public int bookId;
    public String cover;
    public boolean isSameAuthor;
    public String name;
}
