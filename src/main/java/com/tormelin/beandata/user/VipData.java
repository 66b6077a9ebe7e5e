/*
 * Member strip data: a date text, left and right titles, and a URL.
 */
package com.tormelin.beandata.user;

import java.io.Serializable;

public class VipData implements Serializable {
    public String dateTimeStr;
    public String leftTitle;
    public String rightTitle;
    public String url;
}
