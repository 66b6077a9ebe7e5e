/*
 * A unitId with an int adType and maxShowNum, listed by Response_20002_AdReadMode.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response_20002_AdUnitItem implements Serializable {
    public int adType;
    public int maxShowNum;
    public String unitId;
}
