package com.tormelin.commonlib.ndaction;

/** Where the app registers how recharge ndaction links are built. */
public final class NdActionRegistry {
    /** Builds the recharge ndaction link for a charge item. */
    public interface RechargeHandler {
        String handleRecharge(int code, int id, int money, String shopItemId, String itemId, String couponId,
                              String paySource, String customData);
    }

    private static volatile RechargeHandler rechargeHandler;

    private NdActionRegistry() {
    }

    public static void setRechargeHandler(RechargeHandler handler) {
        rechargeHandler = handler;
    }
}
