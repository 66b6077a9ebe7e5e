/*
 * Serializable isOpenCooling flag plus a list of CoolConfig entries; the list is null until
 * something sets it.
 */
package com.tormelin.beandata;

import java.io.Serializable;
import java.util.List;

public class CoolingRule implements Serializable {
    public List<CoolConfig> cfgList;
    public boolean isOpenCooling;
}
