package com.tormelin.beandata.pay;

import java.io.Serializable;

public class Response_40017 implements Serializable {
    public String content;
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
