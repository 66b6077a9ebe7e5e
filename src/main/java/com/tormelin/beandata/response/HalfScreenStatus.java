/*
 * A remark and an int status, used by HalfScreenInfo and HalfScreenStyle alike.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenStatus implements Serializable {
    public String remark;
    public int status;
}
