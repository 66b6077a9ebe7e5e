/*
 * Serializable wrapper carrying one nullable WelfarePageHeaderVo, set and read through its single
 * setter and getter pair.
 */
package com.tormelin.welfare.data;

import java.io.Serializable;

import annotations.Nullable;

public final class Response_5305 implements Serializable {

    @Nullable
    private WelfarePageHeaderVo header;

    public final void setHeader(@Nullable WelfarePageHeaderVo header) {
        this.header = header;
    }

    @Nullable
    public final WelfarePageHeaderVo getHeader() {
        return header;
    }
}
