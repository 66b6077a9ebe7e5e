/*
 * Serializable list of Response_40062_OrderItem entries with a long lastSendOrderTime.
 */
package com.tormelin.beandata;

import java.io.Serializable;
import java.util.List;

public class Response_40062 implements Serializable {
    public List<Response_40062_OrderItem> items;
    public long lastSendOrderTime;
}
