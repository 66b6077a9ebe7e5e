package com.tormelin.beandata.gift;

import java.io.Serializable;
import java.util.ArrayList;

/** A book's gift page (400101): the gifts to choose, the gifts sent to the book, the user's coins and points. */
public class Response400101 implements Serializable {
    public ArrayList<ResponseGift400101> giftList;
    public ArrayList<ResponseRecord400101> giftRecords;
    public int coinBalance;
    public int pointBalance;
}
