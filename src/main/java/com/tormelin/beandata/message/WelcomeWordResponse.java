/*
 * Serializable reply of word and customerServiceWord texts, an isOnCustomerService flag, and ts
 * text with an int ts2.
 */
package com.tormelin.beandata.message;

import java.io.Serializable;

public class WelcomeWordResponse implements Serializable {
    public String customerServiceWord;
    public boolean isOnCustomerService;
    public String ts;
    public int ts2;
    public String word;
}
