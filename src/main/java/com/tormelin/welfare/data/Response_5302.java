package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

import annotations.Nullable2;

/**
 * Serializable: both fields are written with it, so their runtime types and every list element
 * must be serializable too, or writeObject throws NotSerializableException. Either field may be
 * null.
 */
public final class Response_5302 implements Serializable {
    @Nullable2
    private ArrayList<WelfareSignRewardInfoVo> checkInRewardList;
    @Nullable2
    private WelfareCenterSignInfoVo welfareCenterSignInfo;

    public final void setCheckInRewardList(@Nullable2 ArrayList<WelfareSignRewardInfoVo> checkInRewardList) {
        this.checkInRewardList = checkInRewardList;
    }

    public final void setWelfareCenterSignInfo(@Nullable2 WelfareCenterSignInfoVo welfareCenterSignInfo) {
        this.welfareCenterSignInfo = welfareCenterSignInfo;
    }

    @Nullable2
    public final ArrayList<WelfareSignRewardInfoVo> getCheckInRewardList() {
        return checkInRewardList;
    }

    @Nullable2
    public final WelfareCenterSignInfoVo getWelfareCenterSignInfo() {
        return welfareCenterSignInfo;
    }
}
