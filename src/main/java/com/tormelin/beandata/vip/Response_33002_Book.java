/*
 * One book of Response_33002; canReceive and hadReceive are ints, not booleans.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class Response_33002_Book implements Serializable {
    public String author;
    public String bookId;
    public String bookName;
    public int canReceive;
    public String coverImg;
    public String detailUrl;
    public int hadReceive;
}
