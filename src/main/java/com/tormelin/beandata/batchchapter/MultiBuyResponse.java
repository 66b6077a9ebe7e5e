/*
 * Serializable wrapper whose items field lists MultiBuyItem entries.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;
import java.util.List;

public class MultiBuyResponse implements Serializable {
    public List<MultiBuyItem> items;
}
