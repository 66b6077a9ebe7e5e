package com.fenberen.pay.google.billing.local;

import com.android.billingclient.api.Purchase;
import com.tormelin.commonlib.db.execute.QueryCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a Google Play purchase on the device from the moment it is bought until the pay server
 * has it, so that a purchase cut off halfway (app closed, network gone) can be committed later.
 * The database work runs on one worker thread; lookups answer through the callback there.
 */
public class OrderFixer {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static OrderItem fromPurchase(Purchase purchase, String couponId, String configId, String cdOrderId, String jumpUrl) {
        OrderItem item = new OrderItem();
        item.orderToken = purchase.getPurchaseToken();
        item.orderId = purchase.getOrderId();
        item.purchaseInfo = purchase.getOriginalJson();
        item.signature = purchase.getSignature();
        item.cdOrderId = cdOrderId;
        item.couponId = couponId;
        item.configId = configId;
        item.jumpUrl = jumpUrl;
        item.state = 2;
        return item;
    }

    /** Keeps a purchase just bought, with the app's order id and where it is committed. */
    public static void saveOrderInfo(Purchase purchase, String couponId, String configId, String cdOrderId, String jumpUrl) {
        OrderItem item = fromPurchase(purchase, couponId, configId, cdOrderId, jumpUrl);
        EXECUTOR.execute(() -> OrderDBExecutor.getInstance().saveOrder(item));
    }

    /** Keeps a purchase found without a stored order (blocking; on a worker thread). */
    public static void backUpOrderItem(Purchase purchase, String couponId, String configId, String cdOrderId, String jumpUrl) {
        OrderDBExecutor.getInstance().saveOrder(fromPurchase(purchase, couponId, configId, cdOrderId, jumpUrl));
    }

    /** The purchase changed (consumed or acknowledged): its stored data is refreshed. */
    public static void updateOrderInfo(Purchase purchase) {
        EXECUTOR.execute(() -> {
            OrderDBExecutor db = OrderDBExecutor.getInstance();
            OrderItem item = db.getOrderByPurchase(purchase);
            if (item != null) {
                item.orderId = purchase.getOrderId();
                item.purchaseInfo = purchase.getOriginalJson();
                item.signature = purchase.getSignature();
                db.saveOrder(item);
            }
        });
    }

    /** The pay server has the purchase: it is no longer kept. */
    public static void deleteOrderInfo(Purchase purchase) {
        EXECUTOR.execute(() -> {
            OrderItem item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
            if (item != null) {
                OrderDBExecutor.getInstance().deleteOrderSync(item);
            }
        });
    }

    public static void deleteOrderInfo(OrderItem item) {
        EXECUTOR.execute(() -> OrderDBExecutor.getInstance().deleteOrderSync(item));
    }

    /** The stored order of this purchase, or null. */
    public static void findOrderByPurchase(Purchase purchase, QueryCallback callback) {
        EXECUTOR.execute(() -> callback.onComplete(OrderDBExecutor.getInstance().getOrderByPurchase(purchase)));
    }

    /** The stored orders in this state. */
    public static void findOrdersBuyState(int state, QueryCallback callback) {
        EXECUTOR.execute(() -> callback.onComplete(OrderDBExecutor.getInstance().getOrdersByStatus(state)));
    }
}
