/*
 * Two flags plus a ReturnRecommend400265 held as tagChargeInfo.
 */
package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response_400265 implements Serializable {
    public boolean hasBuyNow;
    public boolean isShow;
    public ReturnRecommend400265 tagChargeInfo;
}
