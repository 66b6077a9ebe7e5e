/*
 * Pairs an int style with a HalfScreenStyle; nothing here checks that they agree.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class HalfScreenModel implements Serializable {
    public HalfScreenStyle data;
    public int style;
}
