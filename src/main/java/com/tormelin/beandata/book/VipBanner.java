/*
 * Serializable banner with three title strings, an ndaction and an isVip flag.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class VipBanner implements Serializable {
    public boolean isVip;
    public String ndaction;
    public String subTitle;
    public String title;
    public String underTitle;
}
