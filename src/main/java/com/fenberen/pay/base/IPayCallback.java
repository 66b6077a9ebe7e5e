package com.fenberen.pay.base;

/** Outcome of a payment or of an order committed to the pay server. */
public interface IPayCallback {
    void success();

    void failed(int errorCode, String description);

    void cancel();
}
