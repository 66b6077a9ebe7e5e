/*
 * A Serializable holder of a popup title and its list of BuyNowPopListVo entries.
 */
package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.List;

public class BuyNowPopVo implements Serializable {
    public List<BuyNowPopListVo> popBuyNowList;
    public String popTitle;
}
