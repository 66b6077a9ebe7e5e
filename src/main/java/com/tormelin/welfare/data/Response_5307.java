/*
 * Non-Serializable wrapper whose nullable data field holds a GetTaskRewardVo reward result.
 */
package com.tormelin.welfare.data;

import annotations.Nullable;

public final class Response_5307 {
    @Nullable
    private GetTaskRewardVo data;

    public final void setData(@Nullable GetTaskRewardVo data) {
        this.data = data;
    }

    @Nullable
    public final GetTaskRewardVo getData() {
        return data;
    }
}
