/*
 * Serializable wrapper whose itemList lists ListBookData entries.
 */
package com.tormelin.beandata.list;

import java.io.Serializable;
import java.util.List;

public class ListModuleData implements Serializable {
    public List<ListBookData> itemList;
}
