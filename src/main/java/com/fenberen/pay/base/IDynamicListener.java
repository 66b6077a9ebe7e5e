package com.fenberen.pay.base;

/** Outcome of fetching the pay configuration's dynamic key. */
public interface IDynamicListener {
    void onSuccess();

    void onFail();
}
