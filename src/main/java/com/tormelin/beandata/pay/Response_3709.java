/*
 * Title strings, an int type, a long seconds count and two ticket blocks. LeftTicketReturn and
 * RightTicketReturn declare identical fields yet are distinct types, so neither is assignable to
 * the other, and a field added to one must be added to the other by hand to keep them alike.
 */
package com.tormelin.beandata.pay;

import java.io.Serializable;

public class Response_3709 implements Serializable {
    public String clientItemId;
    public Response_3709.LeftTicketReturn leftTicketReturn;
    public String paySource;
    public String remark;
    public Response_3709.RightTicketReturn rightTicketReturn;
    public long seconds;
    public String subTitle;
    public String title;
    public int type;

    public static class RightTicketReturn implements Serializable {
        public int baseNum;
        public int extNum;
        public String extTitle;
        public int freeCardNum;
        public String freeCardTitle;
        public String title;
    }

    public static class LeftTicketReturn implements Serializable {
        public int baseNum;
        public int extNum;
        public String extTitle;
        public int freeCardNum;
        public String freeCardTitle;
        public String title;
    }
}
