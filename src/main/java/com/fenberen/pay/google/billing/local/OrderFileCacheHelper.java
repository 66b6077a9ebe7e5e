/*
 * Keeps one file per pending billing order, named by its order id, in a temp/order folder under
 * the app's files directory, so orders can be listed, marked as purchased or removed later.
 * addToCache writes the item's toString text, while updateToCache and getOrderItems read files
 * back with JSON.parseObject into OrderItem, so that text must parse as an OrderItem. The write,
 * update and delete calls get their file from getFile, and they do nothing when it returns null
 * because AppContext.appContext is unset.
 */
package com.fenberen.pay.google.billing.local;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class OrderFileCacheHelper {

    public static final String tempFileDirectory = File.separator + "temp" + File.separator + "order" + File.separator;

    public static void addToCache(com.fenberen.pay.google.billing.local.OrderItem orderItem) {
        File orderFile = getFile(orderItem.cdOrderId);
        if(orderFile != null) {
            if(!orderFile.exists()) {
                // The temp/order folders are created only when the order file is not there yet,
                // and the mkdirs result is only logged.
                Log.e("test", "===================="+ "创建文件=mkdirs=" + orderFile.getParentFile().mkdirs());
            }
            FileUtils.writeString(orderFile, orderItem.toString());
        }

    }

    public static void updateToCache(String cdOrderId, Purchase purchase) {

        File orderFile = getFile(cdOrderId);
        if(orderFile != null && orderFile.exists()) {
            try {
                // A file that cannot be read or parsed lands in the catch and is left as it was.
                com.fenberen.pay.google.billing.local.OrderItem orderItem = JSON.parseObject(FileUtils.readString(new FileInputStream(orderFile)), com.fenberen.pay.google.billing.local.OrderItem.class);
                // State 2 marks the order as purchased, and the purchase's original JSON is kept
                // alongside it.
                orderItem.state = 2;
                orderItem.purchaseInfo = purchase.getOriginalJson();
                orderFile.delete();
                FileUtils.writeString(orderFile, orderItem.toString());
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteCache(String cdOrderId) {
        File orderFile = getFile(cdOrderId);
        if(orderFile != null && orderFile.exists()) {
            orderFile.delete();
        }
    }

    public static void deleteCache(com.fenberen.pay.google.billing.local.OrderItem orderItem) {
        File orderFile = getFile(orderItem.cdOrderId);
        if(orderFile != null && orderFile.exists()) {
            orderFile.delete();
        }
    }

    /**
     * Builds <filesDir>/temp/order/<id>; for example, id "A1" gives ".../files/temp/order/A1".
     */
    private static File getFile(String cdOrderId) {
        if(AppContext.appContext != null) {
            return new File(AppContext.appContext.getFilesDir().getAbsolutePath() + tempFileDirectory, cdOrderId);
        }else {
            return null;
        }
    }

    public static void deleteCache(Purchase purchase) {
        // Nothing is deleted when getAccountIdentifiers() returns null.
        AccountIdentifiers purchaseInfo = purchase.getAccountIdentifiers();
        if(purchaseInfo != null) {
            deleteCache(purchaseInfo.getObfuscatedAccountId());
        }
    }

    public static List<com.fenberen.pay.google.billing.local.OrderItem> getOrderItems() {
        List<com.fenberen.pay.google.billing.local.OrderItem> orders = new ArrayList<>();
        // An empty id makes getFile return the order folder itself.
        File dir = getFile("");
        File[] files = dir.listFiles();
        if(files != null) {
            for(File file: files) {
                com.fenberen.pay.google.billing.local.OrderItem orderItem;
                try {
                    orderItem = JSON.parseObject(FileUtils.readString(new FileInputStream(file)), com.fenberen.pay.google.billing.local.OrderItem.class);
                    // Files that parse but carry no cdOrderId are deleted, while files that fail
                    // to parse are skipped and kept.
                    if(!TextUtils.isEmpty(orderItem.cdOrderId)) {
                        orders.add(orderItem);
                    }else {
                        file.delete();
                    }
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return orders;
    }
}
