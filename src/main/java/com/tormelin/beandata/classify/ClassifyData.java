/*
 * Serializable named group with a trackPosition and its ClassifyItemData entries in itemList.
 */
package com.tormelin.beandata.classify;

import java.io.Serializable;
import java.util.List;

public class ClassifyData implements Serializable {
    public List<ClassifyItemData> itemList;
    public String name;
    public String trackPosition;
}
