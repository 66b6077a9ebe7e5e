/*
 * Serializable wrapper whose cards field lists LocalCardData entries.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class LocalIndexData implements Serializable {
    public List<LocalCardData> cards;
}
