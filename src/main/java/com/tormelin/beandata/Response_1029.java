/*
 * Serializable holder of an int bookId and a String link, both unset until filled.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class Response_1029 implements Serializable {
    public int bookId;
    public String link;
}
