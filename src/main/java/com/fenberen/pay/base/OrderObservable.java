package com.fenberen.pay.base;

import com.fenberen.pay.base.data.PayCreateOrderResult;

import java.util.Observable;

/** Tells the screens waiting for an order the result of its creation (the latest one is kept). */
public class OrderObservable extends Observable {
    private static final OrderObservable INSTANCE = new OrderObservable();
    private volatile PayCreateOrderResult orderData;

    public static OrderObservable getInstance() {
        return INSTANCE;
    }

    public void notifyData(PayCreateOrderResult result) {
        orderData = result;
        setChanged();
        notifyObservers(result);
    }

    public PayCreateOrderResult getOrderData() {
        return orderData;
    }
}
