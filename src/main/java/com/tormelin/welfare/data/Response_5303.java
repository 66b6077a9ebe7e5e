package com.tormelin.welfare.data;

import annotations.Nullable2;

/**
 * Not Serializable, unlike Response_5300; extRewardData may be null.
 */
public final class Response_5303 {

    @Nullable2
    private WelfareSignGetRewardDataVo extRewardData;

    public final void setExtRewardData(@Nullable2 WelfareSignGetRewardDataVo extRewardData) {
        this.extRewardData = extRewardData;
    }

    @Nullable2
    public final WelfareSignGetRewardDataVo getExtRewardData() {
        return extRewardData;
    }
}
