/*
 * Serializable wrapper whose Cards field lists CardData entries.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable {
    public List<CardData> Cards;
}
