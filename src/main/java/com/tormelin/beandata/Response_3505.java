/*
 * Serializable pair of an ExtraAdData in extraAd and an int jiFen.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class Response_3505 implements Serializable {
    public ExtraAdData extraAd;
    public int jiFen;
}
