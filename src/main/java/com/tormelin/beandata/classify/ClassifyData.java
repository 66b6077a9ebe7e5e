package com.tormelin.beandata.classify;

import com.tormelin.beandata.list.ListBookData;
import java.io.Serializable;
import java.util.List;

public class ClassifyData implements Serializable {
    public List<ListBookData> itemList;
    public String name;
    public String trackPosition;
}
