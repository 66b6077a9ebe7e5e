/*
 * Serializable multi-buy result: its state, its error message and the bought items, each an id
 * with a download URL.
 */
package com.tormelin.content.response;

import java.io.Serializable;
import java.util.List;

public class MultiBuyResponse implements Serializable {
    public String errMsg;
    public List<MultiBuyItem> items;
    public int resultState;

    public static class MultiBuyItem implements Serializable {
        public String downloadUrl;
        public String itemId;
    }
}
