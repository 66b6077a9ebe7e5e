/*
 * Serializable pair of a long interval and an int watchNum; CoolingRule holds a list of these.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class CoolConfig implements Serializable {
    public long interval;
    public int watchNum;
}
