package com.tormelin.welfare.data;

import java.io.Serializable;

import annotations.Nullable2;

/**
 * Serializable: a non-null data must itself be serializable or writing fails.
 */
public final class Response_5300 implements Serializable {

    @Nullable2
    private WelfarePageVo data;

    @Nullable2
    public final WelfarePageVo getData() {
        return data;
    }

    public final void setData(@Nullable2 WelfarePageVo data) {
        this.data = data;
    }
}
