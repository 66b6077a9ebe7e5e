/*
 * Serializable response holding two independent nullable parts: a list of WelfareSignRewardInfoVo
 * sign-in reward entries and one WelfareCenterSignInfoVo. Each is stored and returned as given.
 */
package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;

import annotations.Nullable;

public final class Response_5302 implements Serializable {
    /**
     * Kept by reference, so changes a caller makes after setCheckInRewardList show through the
     * getter.
     */
    @Nullable
    private ArrayList<WelfareSignRewardInfoVo> checkInRewardList;
    @Nullable
    private WelfareCenterSignInfoVo welfareCenterSignInfo;

    public final void setCheckInRewardList(@Nullable ArrayList<WelfareSignRewardInfoVo> checkInRewardList) {
        this.checkInRewardList = checkInRewardList;
    }

    public final void setWelfareCenterSignInfo(@Nullable WelfareCenterSignInfoVo welfareCenterSignInfo) {
        this.welfareCenterSignInfo = welfareCenterSignInfo;
    }

    @Nullable
    public final ArrayList<WelfareSignRewardInfoVo> getCheckInRewardList() {
        return checkInRewardList;
    }

    @Nullable
    public final WelfareCenterSignInfoVo getWelfareCenterSignInfo() {
        return welfareCenterSignInfo;
    }
}
