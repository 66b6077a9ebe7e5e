package com.tormelin.beandata.list;

import com.tormelin.welfare.data.CornerMarkDto;
import java.io.Serializable;

public class ListBookData implements Serializable {
    public String author;
    public String bookId;
    public int buyoutPrice;
    public String category;
    public CornerMarkDto cornerMark;
    public String cover;
    public String href;
    public String introduce;
    public String name;
    public int price;
    public int readNum;
    public int score;
    public String trackPosition;
}
