/*
 * Serializable holder of one long, nextUpdateTimeSpan, which stays zero until set.
 */
package com.tormelin.beandata.base;

import java.io.Serializable;

public class CacheTimeData implements Serializable {
    public long nextUpdateTimeSpan;
}
