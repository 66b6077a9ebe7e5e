/*
 * A list of BookPushInfo entries, each pairing a String bookID with an int status.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_1014 implements Serializable {
    public ArrayList<BookPushInfo> bookPushInfoList;

    public static class BookPushInfo implements Serializable {
        public String bookID;
        public int status;
    }
}
