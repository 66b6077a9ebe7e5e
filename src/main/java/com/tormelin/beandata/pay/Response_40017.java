/*
 * RewardLog rows in content plus a Pageinfo whose recordNum is kept apart from content.size();
 * every RewardLog value, rewardNum included, is a String.
 */
package com.tormelin.beandata.pay;

import java.io.Serializable;
import java.util.List;

public class Response_40017 implements Serializable {
    public List<Response_40017.RewardLog> content;
    public Response_40017.Pageinfo pageinfo;

    public static class RewardLog implements Serializable {
        public String actionUrl;
        public String addTime;
        public String resName;
        public String rewardNum;
    }

    public static class Pageinfo implements Serializable {
        public int recordNum;
    }
}
