/*
 * Carried as Action_20018_Response.halfScreenItem: ordered HalfScreenModel entries, a separator
 * and a HalfScreenStatus.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class HalfScreenInfo implements Serializable {
    public HalfScreenStatus autoSubscribeNext;
    public List<HalfScreenModel> halfScreenItemList;
    public String separator;
}
