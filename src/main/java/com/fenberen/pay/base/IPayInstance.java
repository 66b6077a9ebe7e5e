package com.fenberen.pay.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A pay channel module (Google Play, Huawei) as the app reaches it through its route (an ARouter
 * provider): initialised with the app context, it pays, and it repairs orders left unconsumed.
 */
public abstract class IPayInstance implements IProvider {
    protected Context context;
    protected IPayCallback payCallback;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void pay(Activity activity, String payInfoStr, IPayCallback iPayCallback);

    /** Consumes or acknowledges the purchases the channel still holds, and commits them. */
    public void orderConsume() {
    }

    /** The same, asked from a place of the app (position: where the repair was triggered). */
    public void orderConsume(String position) {
        orderConsume();
    }

    /** A Play purchase asked of the channel directly; a channel that takes none ignores it. */
    public void googlePay(Activity act, String payId, String itemId, String payMoney, String shopItemId, String couponId, IPayCallback iPayCallback) {
    }

    public void setPayCallback(IPayCallback iPayCallback) {
        this.payCallback = iPayCallback;
    }

    /** Whether the channel can take payments: it has been initialised. */
    public boolean canUse() {
        return context != null;
    }
}
