package com.tormelin.beandata;

import java.io.Serializable;
import java.util.List;

public class CoolingRule implements Serializable {
    public List<CoolingRule.Cfg> cfgList;
    public boolean isOpenCooling;

    public static class Cfg implements Serializable {}
}
