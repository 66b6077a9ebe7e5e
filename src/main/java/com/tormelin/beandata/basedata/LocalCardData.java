/*
 * Serializable pairing of one CardData with an int type of its own.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;

public class LocalCardData implements Serializable {
    public CardData data;
    public int type;
}
