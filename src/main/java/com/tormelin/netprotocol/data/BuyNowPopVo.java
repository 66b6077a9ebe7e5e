package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.List;

public class BuyNowPopVo implements Serializable {
    public List<BuyNowPopVo.PopBuyNow> popBuyNowList;
    public String popTitle;

    public static class PopBuyNow implements Serializable {}
}
