/*
 * Wraps one nullable WelfareSignGetRewardDataVo under extRewardData. Unlike the 5300, 5302 and
 * 5305 wrappers, it does not implement Serializable.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

public final class Response_5303 {

    @Nullable
    private WelfareSignGetRewardDataVo extRewardData;

    public final void setExtRewardData(@Nullable WelfareSignGetRewardDataVo extRewardData) {
        this.extRewardData = extRewardData;
    }

    @Nullable
    public final WelfareSignGetRewardDataVo getExtRewardData() {
        return extRewardData;
    }
}
