package com.tormelin.beandata.sign;

import java.io.Serializable;

public class Response_10005 implements Serializable {
    public String gifts;
    public int total;

    public static class GiftItem implements Serializable {
        public long endTime;
        public long gainTime;
        public int num;
        public String source;
    }
}
