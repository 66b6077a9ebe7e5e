/*
 * A gift list with a total; the total is sent on its own and is not summed from the items here.
 */
package com.tormelin.beandata.sign;

import java.io.Serializable;
import java.util.List;

public class Response_10005 implements Serializable {
    public List<GiftItem> gifts;
    public int total;

    public static class GiftItem implements Serializable {
        /**
         * endTime and gainTime are longs; this class fixes no unit for them.
         */
        public long endTime;
        public long gainTime;
        public int num;
        public String source;
    }
}
