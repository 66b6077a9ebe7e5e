/*
 * Outcome of one monitor POST: HTTP code, body text and ok flag.
 */
package com.tormelin.shennong.bean;

import java.io.Serializable;

public class ResponseData implements Serializable {
    public int code;
    public String errorMsg;
    public boolean isOk;
    public boolean isRetry;
    public String result;
}
