package com.tormelin.welfare.data;

import java.io.Serializable;

import annotations.Nullable2;

/**
 * Serializable: a non-null header must be serializable too.
 */
public final class Response_5305 implements Serializable {

    @Nullable2
    private WelfarePageHeaderVo header;

    public final void setHeader(@Nullable2 WelfarePageHeaderVo header) {
        this.header = header;
    }

    @Nullable2
    public final WelfarePageHeaderVo getHeader() {
        return header;
    }
}
