/*
 * Generic envelope that wraps a list of T in a status code, an action id, a Description and an St
 * string.
 */
package com.tormelin.beandata.base;

import java.io.Serializable;
import java.util.List;

public class BaseData<T> implements Serializable {
    public int ActionId;
    public String Description;
    public List<T> ResponseObject;
    public String St;
    public int StatusCode;

    /**
     * Returns the first element, or null when the list is null or empty; later elements are
     * ignored, so a two-item list yields item 0.
     */
    public T get() { return ResponseObject != null && !ResponseObject.isEmpty() ? ResponseObject.get(0) : null; }
}
