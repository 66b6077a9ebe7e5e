/*
 * A SQLite helper, created lazily as one process-wide instance, that stores one row per Google
 * Play purchase token with the app's order data, the signature and a numeric state. Saves replace
 * the row by token, state changes update it in place, and reads map each cursor row back into an
 * OrderItem.
 */
package com.fenberen.pay.google.billing.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.billingclient.api.Purchase;
import com.tormelin.commonlib.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's table of Google Play orders (one row per purchase token). Calls block on the
 * database, so they run on worker threads.
 */
public class OrderDBExecutor extends SQLiteOpenHelper {
    /**
     * State value written once the pay server has the order; getOrdersNotCompleted never returns
     * rows in this state.
     */
    static final int STATE_COMPLETE = 5;
    private static final String TABLE = "google_orders";
    private static volatile OrderDBExecutor instance;

    private OrderDBExecutor(Context context) {
        super(context, "google_orders.db", null, 1);
    }

    public static OrderDBExecutor getInstance() {
        // Double-checked locking: the volatile field lets the first, unlocked check see a fully
        // built instance, and the second check inside the lock stops two threads from creating two
        // helpers.
        if (instance == null) {
            synchronized (OrderDBExecutor.class) {
                if (instance == null) {
                    instance = new OrderDBExecutor(AppContext.application);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderToken is the primary key, which lets saveOrder's CONFLICT_REPLACE and the token
        // lookups act on one row per purchase.
        db.execSQL("CREATE TABLE " + TABLE + " (orderToken TEXT PRIMARY KEY, cdOrderId TEXT, orderId TEXT,"
                + " purchaseInfo TEXT, signature TEXT, jumpUrl TEXT, couponId TEXT, configId TEXT, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the order, or replaces the row of the same purchase token. */
    void saveOrder(OrderItem item) {
        ContentValues v = new ContentValues();
        v.put("orderToken", item.orderToken);
        v.put("cdOrderId", item.cdOrderId);
        v.put("orderId", item.orderId);
        v.put("purchaseInfo", item.purchaseInfo);
        v.put("signature", item.signature);
        v.put("jumpUrl", item.jumpUrl);
        v.put("couponId", item.couponId);
        v.put("configId", item.configId);
        v.put("state", item.state);
        // CONFLICT_REPLACE deletes the old row with the same token and inserts this one, so every
        // column is rewritten, state included.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void markOrderStateByOrderToken(int state, String orderToken) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // An unknown token updates no rows and raises no error.
        getWritableDatabase().update(TABLE, v, "orderToken = ?", new String[]{orderToken});
    }

    /** The pay server has the order. */
    public void markOrderCompleteByOrderToken(String orderToken) {
        markOrderStateByOrderToken(STATE_COMPLETE, orderToken);
    }

    public OrderItem getOrderByPurchase(Purchase purchase) {
        List<OrderItem> items = query("orderToken = ?", purchase.getPurchaseToken());
        // The token is the primary key, so at most one row matches.
        return items.isEmpty() ? null : items.get(0);
    }

    public List<OrderItem> getOrdersByStatus(int state) {
        // The state is passed as a string argument; SQLite compares it with the INTEGER column by
        // type affinity.
        return query("state = ?", String.valueOf(state));
    }

    /** Orders whose consume (3) or acknowledge (4) is still pending. */
    public List<OrderItem> getOrdersNotCompleted() {
        return query("state IN (?, ?)", "3", "4");
    }

    public void deleteOrderSync(OrderItem item) {
        getWritableDatabase().delete(TABLE, "orderToken = ?", new String[]{item.orderToken});
    }

    private List<OrderItem> query(String where, String... args) {
        List<OrderItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws;
        // getColumnIndexOrThrow fails on a missing column instead of reading index -1.
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                OrderItem item = new OrderItem();
                item.orderToken = c.getString(c.getColumnIndexOrThrow("orderToken"));
                item.cdOrderId = c.getString(c.getColumnIndexOrThrow("cdOrderId"));
                item.orderId = c.getString(c.getColumnIndexOrThrow("orderId"));
                item.purchaseInfo = c.getString(c.getColumnIndexOrThrow("purchaseInfo"));
                item.signature = c.getString(c.getColumnIndexOrThrow("signature"));
                item.jumpUrl = c.getString(c.getColumnIndexOrThrow("jumpUrl"));
                item.couponId = c.getString(c.getColumnIndexOrThrow("couponId"));
                item.configId = c.getString(c.getColumnIndexOrThrow("configId"));
                item.state = c.getInt(c.getColumnIndexOrThrow("state"));
                items.add(item);
            }
        }
        return items;
    }
}
