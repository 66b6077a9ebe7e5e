package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class LocalCardData implements Serializable {
    public List<LocalCardData.DataItem> data;
    public int type;

    public static class DataItem implements Serializable {}
}
