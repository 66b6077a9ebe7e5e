/*
 * Serializable banner with two image fields, two link fields and sensorsData text.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class Banner implements Serializable {
    public String href;
    public String img;
    public String imgUrl;
    public String jumpUrl;
    public String sensorsData;
}
