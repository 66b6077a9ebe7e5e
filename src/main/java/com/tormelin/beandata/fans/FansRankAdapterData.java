package com.tormelin.beandata.fans;

import java.io.Serializable;
import java.util.List;

public class FansRankAdapterData implements Serializable {
    public String simple;
    public List<FansRankResponse> tops;

    public static class Top implements Serializable {}
}
