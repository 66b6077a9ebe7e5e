/*
 * Serializable holder of two maps from a key to GoogleItemData lists, one for item ids and one for
 * sub-item ids.
 */
package com.tormelin.localprice.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TransmissionData implements Serializable {

    public HashMap<String, List<GoogleItemData>> itemIds;
    public HashMap<String, List<GoogleItemData>> subItemIds;

    public TransmissionData() {
    }

    public TransmissionData(HashMap<String, List<GoogleItemData>> itemIds, HashMap<String, List<GoogleItemData>> subItemIds) {
        this.itemIds = itemIds;
        this.subItemIds = subItemIds;
    }

    public HashMap<String, List<GoogleItemData>> getItemIds() {
        return itemIds;
    }

    public HashMap<String, List<GoogleItemData>> getSubItemIds() {
        return subItemIds;
    }

    public boolean isDataInValid() {
        // True only when both maps are empty. Both must be set first: the no-arg constructor
        // leaves them null, and a null map throws here.
        return itemIds.isEmpty() && subItemIds.isEmpty();
    }
}
