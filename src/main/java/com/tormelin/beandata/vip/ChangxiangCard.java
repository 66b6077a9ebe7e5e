package com.tormelin.beandata.vip;

import java.io.Serializable;

public class ChangxiangCard implements Serializable {
    public com.tormelin.beandata.vip.UserInfo1 userInfo1;
    public int viewType;

    public static class UserInfo1 implements Serializable {
        public String expireTimeStr;
    }
}
