/*
 * Only an AutoBuyItem list; a null items field means none was set.
 */
package com.tormelin.beandata.pay;

import java.io.Serializable;
import java.util.List;

public class Response_20006 implements Serializable {
    public List<AutoBuyItem> items;
}
