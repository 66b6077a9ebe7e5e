/*
 * Serializable holder of a list of JiFenShopItem entries and an allPageCount int.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.JiFenShopItem;
import java.io.Serializable;
import java.util.List;

public class Response_3504 implements Serializable {
    public int allPageCount;
    public List<JiFenShopItem> items;
}
