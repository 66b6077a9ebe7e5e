/*
 * Serializable single-field item carrying an int itemcount; Response_40062 lists these.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class Response_40062_OrderItem implements Serializable {
    public int itemcount;
}
