/*
 * Serializable list entry in which bookId is a String, though other book types here use int.
 * price, buyoutPrice, readNum and score are ints, and cornerMark reuses Response141.CornerMarkDto.
 */
package com.tormelin.beandata.list;

import java.io.Serializable;

public class ListBookData implements Serializable {
    public String author;
    public String bookId;
    public int buyoutPrice;
    public String category;
    public com.tormelin.beandata.bookstore.Response141.CornerMarkDto cornerMark;
    public String cover;
    public String href;
    public String introduce;
    public String name;
    public int price;
    public int readNum;
    public int score;
    public String trackPosition;
}
