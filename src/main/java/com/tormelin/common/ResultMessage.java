package com.tormelin.common;

/** Outcome code of a download (0 success, negative failure). */
public class ResultMessage {
    private int resultCode;

    public ResultMessage(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
