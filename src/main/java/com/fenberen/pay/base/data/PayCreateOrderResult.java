/*
 * Serializable result of creating an order, made of plain public fields plus an optional nested
 * Error with a code and a message; only the one-argument constructor sets that error.
 */
package com.fenberen.pay.base.data;

import java.io.Serializable;

public class PayCreateOrderResult implements Serializable {
    public int ExecType;
    public String JumpUrl;
    public String Parameter;
    public int callerHashCode;
    public boolean clientResult;
    public Error errorData;

    public PayCreateOrderResult() {}
    public PayCreateOrderResult(Error errorData) { this.errorData = errorData; }

    public static class Error implements Serializable {
        public int errorCode;
        public String message;

        public Error() {}
        public Error(int errorCode, String message) { this.errorCode = errorCode; this.message = message; }
    }
}
