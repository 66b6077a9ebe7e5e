/*
 * One book of Response_33001.BookForm: cover, name and URL.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class VipBookData implements Serializable {
    public String cover;
    public String name;
    public String url;
}
