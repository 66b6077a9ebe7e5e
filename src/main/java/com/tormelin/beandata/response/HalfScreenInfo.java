package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class HalfScreenInfo implements Serializable {
    public String autoSubscribeNext;
    public List<HalfScreenInfo.HalfScreenItem> halfScreenItemList;
    public String separator;

    public static class HalfScreenItem implements Serializable {}
}
