package com.tormelin.welfare.data;

import annotations.Nullable2;

/**
 * Not Serializable; data may be null.
 */
public final class Response_5307 {
    @Nullable2
    private GetTaskRewardVo data;

    public final void setData(@Nullable2 GetTaskRewardVo data) {
        this.data = data;
    }

    @Nullable2
    public final GetTaskRewardVo getData() {
        return data;
    }
}
