/*
 * Serializable wrapper whose single nullable field carries the WelfarePageVo payload; it stays
 * null until setData is called.
 */
package com.tormelin.welfare.data;

import java.io.Serializable;

import annotations.Nullable;

public final class Response_5300 implements Serializable {

    @Nullable
    private WelfarePageVo data;

    @Nullable
    public final WelfarePageVo getData() {
        return data;
    }

    public final void setData(@Nullable WelfarePageVo data) {
        this.data = data;
    }
}
