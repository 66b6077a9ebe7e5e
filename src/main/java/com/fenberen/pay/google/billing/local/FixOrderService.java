/*
 * Recovers Google Play purchases that were paid for but never finished, using a short-lived
 * service that stops itself when done. A start request connects a BillingClient. goStep then walks
 * a fixed chain on a worker thread: query and consume in-app purchases, query and acknowledge
 * subscriptions, upload in-app and then subscription purchase history, and finally replay
 * unfinished orders from the local order database and resubmit stored ones to the purchase server.
 * Each step names the next one, and the last step posts MSG_END_PROCESS to the handler, which
 * stops the service. A 60-second message, a setup failure or a disconnect stops it the same way.
 * Each step reports its billing results through reportPayPathOnFixService, which tags them with
 * the start parameters.
 */
package com.fenberen.pay.google.billing.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.google.billing.ConverterUtils;
import com.fenberen.pay.google.billing.PlayBillingManager;
import com.fenberen.pay.google.billing.Security;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.PrefKeys;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.BaseService;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import crypto.Digest;
/**
 * <pre>
 * <p/>
 * 漏单修复
 * <p/>
 *
 * </pre>
 */
public class FixOrderService extends BaseService implements GooglePayReporter {
    private static final String TAG = "FixOrderService";
    /**
     * 超时后强行结束
     */
    private static final int MSG_TOO_LONG = 100;
    /**
     * These four codes are the only ones the handler acts on, and each of them ends the run
     * through exitFix.
     */
    private static final int MSG_SET_UP_ERROR = 101;
    private static final int MSG_DISCONNECTED = 102;
    private static final int MSG_END_PROCESS = 400;

    /**
     * Step codes for goStep rather than handler messages, which the handler ignores. They are used
     * in the order SEARCH_INAPP, CONSUME_INAPP, SEARCH_SUB, ACKNOWLEDGE_SUB, HISTORY_INAPP,
     * HISTORY_SUB, CALL_BACK_DB, with the subscription pair skipped when subscriptions are
     * unsupported.
     */
    public static final int MSG_SEARCH_INAPP = 200;
    private static final int MSG_CONSUME_INAPP = 201;
    public static final int MSG_SEARCH_SUB = 202;
    private static final int MSG_ACKNOWLEDGE_SUB = 203;
    private static final int MSG_HISTORY_INAPP = 204;
    private static final int MSG_HISTORY_SUB = 205;
    private static final int MSG_CALL_BACK_DB = 206;

    /**
     * Extras of the start intent, kept for the whole run. Later steps read fixStartPosition from
     * it, and every report copies all of its entries. It is null when the intent carried no
     * extras.
     */
    Bundle startFixParams;
    private FixOrderServiceHandler handler;
    /**
     * Set when a run starts and cleared only in exitFix, so start commands that arrive mid-run are
     * ignored instead of starting a second overlapping chain.
     */
    private boolean fixing = false;
    private BillingClient mBillingClient;
    /**
     * Extra attempts allowed after a failed consume or acknowledge. Attempts are counted from 0
     * and retried while below 3, so one purchase gets at most 4 calls.
     */
    private int MAX_RETRY_TIME = 3; //重试最大次数

    /**
     * Holds the service weakly, so a queued delayed message such as the 60-second timeout does not
     * keep a destroyed service reachable; once the reference is cleared, the message does nothing.
     */
    private static class FixOrderServiceHandler extends Handler {
        private final WeakReference<FixOrderService> mService;

        public FixOrderServiceHandler(FixOrderService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TOO_LONG:
                case MSG_SET_UP_ERROR:
                case MSG_DISCONNECTED:
                case MSG_END_PROCESS:
                    if (mService.get() != null) {
                        mService.get().exitFix();
                    }
                    break;
            }
        }
    }

    @Override
    protected IBinder createBinder() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The update listener is empty because this service never launches a purchase flow; it
        // only queries, consumes and acknowledges purchases that already exist.
        mBillingClient = BillingClient.newBuilder(this.getApplicationContext())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

                    }
                })
                .build();

        handler = new FixOrderServiceHandler(this);
        // Hard cap on a run: after 60 seconds MSG_TOO_LONG stops the service whatever step is
        // pending. This also ends a chain that stopped advancing because a callback never came or
        // the client was null.
        handler.sendEmptyMessageDelayed(MSG_TOO_LONG, 60000L);
    }

    @Override
    public void onDestroy() {
        // The timeout is removed so it cannot fire after the service has been destroyed.
        handler.removeMessages(MSG_TOO_LONG);
        try {
            // 停止链接
            if (mBillingClient != null) {
                // endConnection runs on a network thread from a local copy. The field is nulled at
                // once, so any step still in flight sees a null client and returns early.
                final BillingClient temp = mBillingClient;
                NetExecutors.getNetExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        temp.endConnection();
                    }
                });
                mBillingClient = null;
                reportPayPathOnFixService(99990099, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * servicce重新调起时也会调用
     *
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A restart with a null intent does nothing, while a start with no extras still runs,
            // with startFixParams left null.
            startFix(intent.getExtras()); //开始进行修复操作
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始修复订单
     */
    private void startFix(Bundle bundle) {
        // A second start during a run is dropped together with its extras; the first run's
        // parameters stay in use.
        if (fixing) {
            return;
        }
        startFixParams = bundle;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", fixing ? 1 : 0);
        reportPayPathOnFixService(99990091, map);
        fixing = true;
        // Connection and setup are started on the network executor instead of the calling thread.
        NetExecutors.getNetExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doFix();
            }
        });
    }

    private void doFix() {
        String fixStartPosition = startFixParams == null ? "" : startFixParams.getString("fixStartPosition");
        instantiateAndConnectToPlayBillingService(fixStartPosition);
    }

    /**
     * Connect to Google Play Billing Library.
     */
    private void instantiateAndConnectToPlayBillingService(String position) {
        // Any false result ends the run through MSG_SET_UP_ERROR. That includes a client that is
        // already ready, because then no setup callback would arrive to start the chain.
        if (!connectToPlayBillingService(position)) {
            handler.sendEmptyMessage(MSG_SET_UP_ERROR);
        }
    }

    /**
     * @param position 记录主动调用修复页面的位置
     * @return return false: BillingClient is missing or has been connected, need not connect again.<p/>
     * return true: otherwise, we should connect to the BillingClient.
     */
    private boolean connectToPlayBillingService(final String position) {
        if (mBillingClient == null) {
            return false;
        }

        // Only a client that is not ready is connected. The outcome arrives later in the listener
        // below, and true only means a connection attempt is under way.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Setup success is the only way into the step chain; any other response code
                    // ends the run.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handleOnBillingServiceConnected();
                    } else {
                        handler.sendEmptyMessage(MSG_SET_UP_ERROR);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect at any time, even mid-run, ends the whole run instead of
                    // reconnecting.
                    handler.sendEmptyMessage(MSG_SET_UP_ERROR);
                }
            });
            return true;
        }
        return false;
    }

    private void handleOnBillingServiceConnected() {
        if (mBillingClient == null) {
            return;
        }

        //重新拉去价格等信息 ，从而 不管本地数据库有没有产品消息 都可以拉去到新的
        String fixStartPosition = startFixParams == null ? "" : startFixParams.getString("fixStartPosition", "0");
        // Here the default is "0", so a missing position takes the else branch. Positions 1, 6 and
        // 8 first refresh product details through GoodsInfoService; 8 then ends without touching
        // purchases, while 1 and 6 continue into the purchase steps.
        if ("1".equals(fixStartPosition) || "6".equals(fixStartPosition) || "8".equals(fixStartPosition)) {
            // 位置 "8" 只更新商品信息后结束
            final String position = fixStartPosition;
            // The completion listener holds the service weakly, so if the service is gone when the
            // refresh finishes, the chain simply stops there.
            WeakReference<FixOrderService> weakReference = new WeakReference<>(this);
            GoodsInfoService.searchProductAndUpdateLocal(mBillingClient, new StepCompleteListener() {
                @Override
                public void onComplete() {
                    FixOrderService mThis = weakReference.get();
                    if (mThis == null) {
                        return;
                    }
                    if ("8".equals(position)) {
                        mThis.goEnd();
                    } else {
                        mThis.goStep(MSG_SEARCH_INAPP);
                    }
                }
            });
        } else {
            goStep(MSG_SEARCH_INAPP);
        }
    }

    /**
     * 通过本地数据库消耗掉漏的订单
     *
     * @param orders
     */
    private void handleOnCalledOrders(List<OrderItem> orders) {
        // Re-drives orders stored locally. Each order's saved purchase JSON and signature rebuild
        // a Purchase, and orders whose JSON fails to parse or that are not PURCHASED are skipped.
        if (orders == null || orders.size() <= 0) {
            return;
        }

        int size = orders.size();
        // One count per order. Every skipped order counts down at once, and states 3 and 4 count
        // down in their billing callbacks.
        CountDownLatch countDownLatch = new CountDownLatch(size);

        Purchase purchase;
        for (final OrderItem orderItem : orders) {

            if (orderItem == null) {
                countDownLatch.countDown();
                continue;
            }

            try {
                purchase = new Purchase(orderItem.purchaseInfo, orderItem.signature);
            } catch (JSONException e) {
                purchase = null;
                e.printStackTrace();
            }

            if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                countDownLatch.countDown();
                continue;
            }

            // State 3 is set before an in-app consume and state 4 before a subscription
            // acknowledge, so the stored state selects the action left unfinished. Any other state
            // tries both actions without the latch.
            if (orderItem.state == 3) {
                consumeFromDB(purchase, orderItem, countDownLatch);
            } else if (orderItem.state == 4) {
                acknowledgeFromDB(purchase, orderItem, countDownLatch);
            } else {
                consumeFromDB(purchase, orderItem, null);
                acknowledgeFromDB(purchase, orderItem, null);
            }
        }

        try {
            // The wait is capped at 10 seconds, so counts that never arrive delay the run but do
            // not block it; the method returns whether or not every callback came back.
            countDownLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查本地数据库的订单问题
     * 该方法不在主UI线程
     */
    @WorkerThread
    private void handleOnDB() {

        // Final step of the chain. It first retries consume or acknowledge for unfinished orders,
        // then resubmits orders with status 2 to the purchase server, and then ends the run.
        List<OrderItem> orders = OrderDBExecutor.getInstance().getOrdersNotCompleted();
        handleOnCalledOrders(orders);


        List<OrderItem> items = OrderDBExecutor.getInstance().getOrdersByStatus(2);

        try {
            if (items != null && !items.isEmpty()) { //对漏单重新通知到后台
                CountDownLatch latch = new CountDownLatch(items.size());
                for (OrderItem order : items) {
                    commitToBuyServer(order, latch);
                }
                // Each commitToBuyServer call is synchronous and counts down before it returns, so
                // by this point the count has normally already reached zero.
                latch.await();
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }


        // Reached after a failure in the status-2 resubmission too, because that block catches
        // every Throwable.
        goEnd();
    }

    private void commitToBuyServer(OrderItem order, CountDownLatch latch) {
        String distributionUrl = order.jumpUrl;
        // Both stored strings are Base64-encoded with NO_WRAP, which gives single-line values for
        // the server call and for the report.
        String originJson = Base64.encodeToString(order.purchaseInfo.getBytes(), Base64.NO_WRAP);
        String signature = Base64.encodeToString(order.signature.getBytes(), Base64.NO_WRAP);

        // An order with an empty cdOrderId is neither submitted nor deleted; only the latch is
        // counted down for it.
        if (!TextUtils.isEmpty(order.cdOrderId)) {
            // 交易平台ID非空的订单直接提交到买点
            int result = PayManager.commitToBuyServerSync(distributionUrl, order.orderId, order.cdOrderId, originJson, signature);

            // A result of 0 is the only one that removes the local order. Any other result leaves
            // the order for a later run and is still reported.
            if (result == 0) {
                OrderDBExecutor.getInstance().deleteOrderSync(order);
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cdOrderId", order.cdOrderId);
            map.put("jumpUrl", order.jumpUrl);
            map.put("originData", originJson);
            map.put("signature", signature);
            map.put("result", result);
            reportPayPathOnFixService(99990070, map);
        }

        // Counted down once on both paths, so callers can size their latch by the number of orders
        // they pass in.
        latch.countDown();
    }


    /**
     * Consumes a purchase rebuilt from the database. OK and ITEM_NOT_OWNED mark the order
     * complete, and DEVELOPER_ERROR changes its state to 4 so the next run tries an acknowledge
     * instead. The latch is null when the caller does not wait for the result.
     */
    @WorkerThread
    private void consumeFromDB(final Purchase purchase, final OrderItem orderItem, final CountDownLatch countDownLatch) {
        if (mBillingClient == null) {
            return;
        }

        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();


        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult != null) {
                    Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                    map.put("purchase", purchase.toString());
                    map.put("purchase_token", outToken);
                    map.put("order_item", JSON.toJSONString(orderItem));
                    reportPayPathOnFixService(999900611, map);

                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.OK:
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:  //对于不存在的 ，直接不要了 ，不然一直留在数据库
                            OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(outToken);
                            break;

                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            OrderDBExecutor.getInstance().markOrderStateByOrderToken(4, purchase.getPurchaseToken());
                            break;
                    }
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }

            }
        });

    }


    /**
     * Mirror of consumeFromDB for acknowledgement. An already-acknowledged purchase is marked
     * complete without a billing call, and DEVELOPER_ERROR changes the state to 3 so the next run
     * tries a consume instead.
     */
    private void acknowledgeFromDB(final Purchase purchase, final OrderItem orderItem, final CountDownLatch countDownLatch) {
        if (mBillingClient == null) {
            return;
        }
        if (purchase.isAcknowledged()) {
            OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(purchase.getPurchaseToken());
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }

            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult != null) {
                            Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                            map.put("purchase", purchase.toString());
                            map.put("order_item", JSON.toJSONString(orderItem));
                            reportPayPathOnFixService(999900621, map);

                            switch (billingResult.getResponseCode()) {
                                case BillingClient.BillingResponseCode.OK:
                                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                                    OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(purchase.getPurchaseToken());
                                    break;

                                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                    OrderDBExecutor.getInstance().markOrderStateByOrderToken(3, purchase.getPurchaseToken());
                                    break;
                            }
                        }
                        if (countDownLatch != null) {
                            countDownLatch.countDown();
                        }

                    }
                });
    }

    /**
     * 关闭进程
     */
    private void exitFix() {
        // Clearing the flag before stopSelf lets a later start command begin a fresh run.
        fixing = false;
        stopSelf();
    }

    /**
     * 所有步骤完成,正常完结
     */
    private void goEnd() {
        // Ending goes through the handler, so exitFix runs on the handler's thread whichever
        // worker thread finished the chain.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_END_PROCESS);
        }
    }

    /**
     * 进行下一步操作
     *
     * @param what
     */
    private void goStep(int what) {
        goStep(what, null);
    }

    /**
     * 进行下一步操作
     */
    private void goStep(final int what, final Object params) {
        // Steps block on latches and on database and server calls, so a step requested on the main
        // thread, such as from a billing callback running there, is re-posted to the work
        // executor. Off the main thread it runs directly on the caller's thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            NetExecutors.getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    goStep(what, params);
                }
            });
            return;
        }

        switch (what) {
            case MSG_SEARCH_INAPP:
                searchInAppProduct();
                break;
            case MSG_CONSUME_INAPP:
                // The list arrives as an untyped Object. A value that is not a List is caught and
                // becomes null, which the next step treats as an empty list.
                List<Purchase> listInApp = null;
                try {
                    listInApp = (List<Purchase>) params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processInAppPurchases(listInApp);
                break;
            case MSG_SEARCH_SUB:
                searchSubProduct();
                break;
            case MSG_ACKNOWLEDGE_SUB:
                List<Purchase> listSub = null;
                try {
                    listSub = (List<Purchase>) params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processSubPurchases(listSub);
                break;
            case MSG_HISTORY_INAPP:
                searchHistoryInApp();
                break;
            case MSG_HISTORY_SUB:
                searchHistorySub();
                break;
            case MSG_CALL_BACK_DB:
                handleOnDB();
                break;
        }
    }


    /**
     * Queries owned in-app purchases and passes the list to MSG_CONSUME_INAPP whatever the
     * response code; with no client the chain stops here until the timeout.
     */
    private void searchInAppProduct() {
        if (mBillingClient == null) {
            return;
        }

        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP);


        mBillingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                // The response is reported together with the purchases as JSON before the chain
                // moves on.
                Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                map.put("purchases_inapp", ConverterUtils.toPurchaseJson(list));
                reportPayPathOnFixService(99990090, map);

                billingResult.getResponseCode();

                //验证签名，加入数据库 ，消耗
                goStep(MSG_CONSUME_INAPP, list);
            }
        });
    }

    /**
     * Each purchase is backed up to the database first, so a record exists for
     * onConsumeOrAcknowledgeSuccess and for later runs. Only PURCHASED purchases with a valid
     * signature are marked state 3 and consumed; the others count down at once.
     */
    private void processInAppPurchases(List<Purchase> orders) {
        if (orders == null || orders.size() == 0) {
            goStep(MSG_SEARCH_SUB);
            return;
        }

        int size = orders.size();
        CountDownLatch countDownLatch = new CountDownLatch(size);


        for (Purchase purchase : orders) {
            PlayBillingManager.backUpPurchaseDataToDb(purchase);

            boolean success = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                    isSignatureValid(purchase);

            if (success) {
                OrderDBExecutor.getInstance().markOrderStateByOrderToken(
                        3, purchase.getPurchaseToken());
                // Starts at attempt 0. The count down happens in the callback chain: after
                // submission to the purchase server on success, or after the last failed retry.
                consume(purchase, 0, countDownLatch);
            } else {
                countDownLatch.countDown();
            }
        }

        try {
            // Waits without a timeout until every consume chain has counted down, then moves on to
            // subscriptions.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        goStep(MSG_SEARCH_SUB);
    }

    private void searchSubProduct() {
        if (mBillingClient == null) {
            return;
        }

        // When subscriptions are not supported, both subscription steps are skipped and the chain
        // goes straight to in-app history.
        if (isSubscriptionSupported()) {

            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS);


            mBillingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                    map.put("purchases_sub", ConverterUtils.toPurchaseJson(list));
                    reportPayPathOnFixService(99990090, map);

                    billingResult.getResponseCode();
                    //验证签名，加入数据库 ，消耗
                    goStep(MSG_ACKNOWLEDGE_SUB, list);
                }
            });
        } else {
            goStep(MSG_HISTORY_INAPP);
        }

    }


    public interface StepCompleteListener {
        void onComplete();
    }

    private boolean isSubscriptionSupported() {
        if (mBillingClient == null)
            return false;
        BillingResult billingResult = mBillingClient
                .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Reports the query, then uploads the in-app history. The finally block advances to
     * subscription history even if the handling throws.
     */
    private void searchHistoryInApp() {
        if (mBillingClient == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("skuType", BillingClient.ProductType.INAPP);
        reportPayPathOnFixService(99990094, map);

        QueryPurchaseHistoryParams.Builder params =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP);


        mBillingClient.queryPurchaseHistoryAsync(params.build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecords) {

                try {
                    handleOnPurchaseHistory(billingResult, purchaseHistoryRecords, BillingClient.ProductType.INAPP);
                } finally {
                    goStep(MSG_HISTORY_SUB);
                }
            }
        });

    }

    private void searchHistorySub() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("skuType", BillingClient.ProductType.SUBS);
        reportPayPathOnFixService(99990094, map);

        QueryPurchaseHistoryParams.Builder params =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS);

        // The report here is sent before the null check. With no client there is no callback, so
        // the chain stops and the 60-second timeout ends the service.
        if (mBillingClient != null)
            mBillingClient.queryPurchaseHistoryAsync(params.build(), new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                    try {
                        handleOnPurchaseHistory(billingResult, purchaseHistoryRecords, BillingClient.ProductType.SUBS);
                    } finally {//最后再到DB查漏单
                        goStep(MSG_CALL_BACK_DB);
                    }
                }
            });
    }


    /**
     * 比较一下google返回来的数据和本地数据对比
     *
     * @param billingResult
     * @param purchaseHistoryRecords
     * @param skuType
     */
    private void handleOnPurchaseHistory(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords, String skuType) {
        // This read has no default, so a missing key is passed on as null.
        String position = startFixParams == null ? "" : startFixParams.getString("fixStartPosition");
        commitHistoryData(billingResult, purchaseHistoryRecords, skuType, position, this);
    }

    /**
     * @param purchase
     * @param countDownLatch
     */
    private void onConsumeOrAcknowledgeSuccess(Purchase purchase, CountDownLatch countDownLatch) {
        // Looks up the local order for a consumed or acknowledged purchase; if none exists, it
        // backs the purchase up and reads again. If there is still no record, only the latch is
        // counted down; otherwise the order goes to commitToBuyServer, which counts down itself.
        OrderItem item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);

        if (item == null) {
            PlayBillingManager.backUpPurchaseDataToDb(purchase);
            item = OrderDBExecutor.getInstance().getOrderByPurchase(purchase);
        }

        if (item == null) {
            countDownLatch.countDown();
            return;
        }

        commitToBuyServer(item, countDownLatch);
    }


    /**
     * Same shape as the in-app step, with one difference: a valid subscription that is already
     * acknowledged needs no call and is only marked complete. Valid PURCHASED subscriptions that
     * are not yet acknowledged get state 4 and an acknowledgement.
     */
    private void processSubPurchases(List<Purchase> subList) {
        if (subList == null || subList.size() == 0) {
            goStep(MSG_HISTORY_INAPP);
            return;
        }

        int size = subList.size();
        CountDownLatch countDownLatch = new CountDownLatch(size);

        Set<Purchase> subSet = new HashSet<Purchase>();
        subSet.addAll(subList);

        for (Purchase purchase : subList) {

            PlayBillingManager.backUpPurchaseDataToDb(purchase);
            boolean success = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                    isSignatureValid(purchase);

            // Clearing success sends this subscription to the immediate count down below, so it is
            // not acknowledged again.
            if (success && purchase.isAcknowledged()) {
                OrderDBExecutor.getInstance().markOrderCompleteByOrderToken(purchase.getPurchaseToken());

                success = false;
            }


            if (success) {
                OrderDBExecutor.getInstance().markOrderStateByOrderToken(
                        4, purchase.getPurchaseToken());
                acknowledge(purchase, 0, countDownLatch);
            } else {
                countDownLatch.countDown();
            }
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        goStep(MSG_HISTORY_INAPP);
    }

    /**
     * Acknowledges with retries. OK submits the order through onConsumeOrAcknowledgeSuccess, and
     * any other code retries while currentTime is below MAX_RETRY_TIME. Failures at attempts 0, 1,
     * 2 and 3 therefore make four calls before the latch is counted down.
     */
    public void acknowledge(final Purchase purchase, final int currentTime, final CountDownLatch countDownLatch) {
        if (mBillingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                        map.put("purchase", purchase.toString());
                        reportPayPathOnFixService(99990062, map);

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            onConsumeOrAcknowledgeSuccess(purchase, countDownLatch);
                        } else if (currentTime < MAX_RETRY_TIME) {
                            acknowledge(purchase, currentTime + 1, countDownLatch);
                        } else {
                            countDownLatch.countDown();
                        }
                    }
                });
    }

    /**
     * Same retry pattern as acknowledge, using consumeAsync. The latch is counted down once per
     * purchase: either by the submission after success or after the fourth failed attempt.
     */
    public void consume(final Purchase purchase, final int currentTime, final CountDownLatch countDownLatch) {
        if (mBillingClient == null) {
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Map<String, Object> map = PlayBillingManager.wrapBillResult(billingResult);
                map.put("purchase", purchase.toString());
                map.put("purchase_token", outToken);
                reportPayPathOnFixService(99990061, map);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConsumeOrAcknowledgeSuccess(purchase, countDownLatch);
                } else if (currentTime < MAX_RETRY_TIME) {
                    consume(purchase, currentTime + 1, countDownLatch);
                } else {
                    countDownLatch.countDown();
                }
            }
        });

    }

    /**
     * Any Throwable raised by the check counts as an invalid signature.
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            return Security.verifyPurchase(
                    Security.BASE_64_ENCODED_PUBLIC_KEY,
                    purchase.getOriginalJson(),
                    purchase.getSignature());
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return false;
    }

    /**
     * 提交历史记录到服务器
     *
     * @param billingResult  google支付返回信息
     * @param histories
     * @param skuType
     * @param position
     * @param googlerPayTrace
     */
    public static void commitHistoryData(@NonNull BillingResult billingResult,
                                         List<PurchaseHistoryRecord> histories, String skuType,
                                         String position, GooglePayReporter googlerPayTrace) {
        // The raw result is reported whatever the code. A failed query or an empty history uploads
        // nothing.
        if (googlerPayTrace != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("skuType", skuType);
            map.put("code", billingResult.getResponseCode());
            map.put("msg", billingResult.getDebugMessage());
            map.put("result", histories == null || histories.isEmpty() ? "null or empty" : ConverterUtils.toPurchaseHistoryJson(histories));
            googlerPayTrace.reportPayPath(99990095, map);
        }


        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (histories == null || histories.isEmpty()) {
                return;
            }

            // The same JSON string is both uploaded and hashed, so an unchanged history list gives
            // the same digest.
            String history = ConverterUtils.toPurchaseHistoryJson(histories);
            String md5 = new Digest().md5(history);

            boolean isInApp = BillingClient.ProductType.INAPP.equalsIgnoreCase(skuType);
            // Any type other than INAPP, compared case-insensitively, uses the subscription key.
            String key = isInApp ? PrefKeys.INAPP_HISTORY_MD5 : PrefKeys.SUBS_HISTORY_MD5;


            // An empty value is used when preferences are not ready yet.
            String oldMd5 = Preferences.ready ?
                    Preferences.getDefault().getString(key, "") : "" ;

            try {
                if (googlerPayTrace != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("skuType", skuType);
                    map.put("newMd5", md5);
                    map.put("oldMd5", oldMd5);
                    googlerPayTrace.reportPayPath(99990093, map);
                }
            } catch (Exception e) {
                LogUtils.printThrowable(e);
            }


            if (!AppContext.debug) {
                //debug模式下不用过滤
                if (oldMd5.equalsIgnoreCase(md5)) {
                    return;
                }
            }


            // The upload carries the history JSON with its type, the user ID, the digest and the
            // start position.
            PayManager.commitHistoryData(history, skuType, AppContext.getUserId(), md5, position);
        }
    }

    /**
     * Lets commitHistoryData report through this service, so its events carry the fixOrder tag and
     * the start parameters.
     */
    @Override
    public void reportPayPath(long position, Map<String, Object> extra) {
        reportPayPathOnFixService(position, extra);
    }

    /**
     * Key order matters. Extras can overwrite position, fixOrder then overwrites any extra with
     * that name, and start parameters are added last and overwrite any entry with the same key.
     */
    private void reportPayPathOnFixService(long position, Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("position", position);

        if (extra != null) {
            map.putAll(extra);
        }

        map.put("fixOrder", 1);

        //把启动传入的参数也放置到列表里去
        if (startFixParams != null) {
            Set<String> keys = startFixParams.keySet();
            for (String key : keys) {
                map.put(key, startFixParams.get(key));
            }
        }


        // Every event of a run, including history uploads routed through reportPayPath, is sent
        // under the same event name.
        AnalyticsReporter.reportEvent("CdGooglePayPath", map);
    }
}
