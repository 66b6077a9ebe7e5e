/*
 * Wraps the Play Billing client so the app can buy one-time ("inapp") and subscription ("subs")
 * products and route every outcome to a single registered OnPlayBillingListener. A purchase looks
 * up product details, falls back to the older SKU query when product details are not supported,
 * then launches the purchase flow with the app's order id attached; the outcome returns through
 * onPurchasesUpdated. When a ProcessInterface is set before connecting, a successful setup also
 * queries owned purchases of each supported type, backs them up locally and consumes or
 * acknowledges them, and calls complete() once every issued query has returned OK. Call create,
 * then registerOnPlayBillingListener, then startDataSourceConnections before any purchase or
 * query, because mBillingClient is null until then. currentProductType, the count-down latch and
 * the fix interface are shared between the purchase calls and the asynchronous callbacks.
 */
package com.fenberen.pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.arouter.thread.CancelableCountDownLatch;
import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.google.billing.local.DefaultPlayBillingListener;
import com.fenberen.pay.google.billing.local.FixOrderService;
import com.fenberen.pay.google.billing.local.IProductSearchResult;
import com.fenberen.pay.google.billing.local.IProductSearchV3Result;
import com.fenberen.pay.google.billing.local.OrderDBExecutor;
import com.fenberen.pay.google.billing.local.OrderFixer;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.user.UserLiveData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both billing listeners itself, so the same instance is passed to setListener when the
 * client is built and to startConnection when it connects.
 */
public class PlayBillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Values passed as the first argument of onError; the second argument carries the raw billing
     * response code, or repeats this value where no billing result exists.
     */
    public static final int ERROR_CODE_UNKNOWN = 1;
    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 2;
    public static final int ERROR_CODE_SUBSCRIPTION_NOT_SUPPORTED = 3;
    public static final int ERROR_CODE_QUERY_SKU_DETAILS_FAILED = 4;
    public static final int ERROR_CODE_USER_CANCELED = 5;
    public static final int ERROR_CODE_PURCHASE_FAILED = 6;
    public static final int ERROR_CODE_CONSUME_OR_ACKNOWLEDGE_FAILED = 7;
    private static String LOG_TAG = "PlayBillingManager";
    /**
     * Consume and acknowledge retry while currentTime < 3; starting from 0, they run at 0, 1, 2
     * and 3 (four attempts) before reporting failure.
     */
    private int MAX_RETRY_TIME = 3;
    private Context mContext;
    // 全局的google内购监听
    private OnPlayBillingListener mOnPlayBillingListener;
    // 本地规则处理
    private OnPlayBillingListener defaultBillingListener;
    /**
     * Null until startDataSourceConnections runs; every method that uses it except searchHistory
     * assumes it is set.
     */
    private BillingClient mBillingClient;
    /**
     * Created by the no-argument queryPurchasesAsync with one count per query it issues, counted
     * down in fixProgress and cleared when it reaches zero.
     */
    private CancelableCountDownLatch countDownLatch;
    // 初始化完成后，交回去处理
    private ProcessInterface fiXProcessInterface;
    private IPayCallback iPayCallback;
    /**
     * Set to "inapp" or "subs" by purchase; onPurchasesUpdated reads it to requery owned items or
     * purchase history for the same type.
     */
    private String currentProductType;

    /**
     * Keeps only the application context, so holding this manager does not keep an Activity alive;
     * the default listener receives success callbacks only for consume or acknowledge runs started
     * with isFix set to true.
     */
    private PlayBillingManager(Context context) {
        mContext = context.getApplicationContext();
        defaultBillingListener = new DefaultPlayBillingListener();
    }

    /**
     * Each call builds a separate instance with its own client and listener; no instance is
     * shared.
     */
    public static PlayBillingManager create(Context context) {
        return new PlayBillingManager(context);
    }

    /**
     * Produces a map holding only "code" and "msg", the shape used for most onReport calls.
     */
    public static Map<String, Object> wrapBillResult(BillingResult billingResult) {
        return wrapBillResult(billingResult, null);
    }

    /**
     * Runs blocking database work, so it is called from an executor. A purchase that already has a
     * stored order is left alone; otherwise a new order is stored with three empty fields and the
     * callback URL read from preferences, falling back to the built-in default.
     */
    @WorkerThread
    public static void backUpPurchaseDataToDb(final Purchase purchase) {
        if (OrderDBExecutor.getInstance().getOrderByPurchase(purchase) == null) {
            OrderFixer.backUpOrderItem(
                    purchase,
                    "",
                    "",
                    "",
                    Preferences.getInstance().getString("FIELD_JUMP_URL_GOOGLE", "https://pay.example/callback/channel_notify.ashx")//默认的googleCallback地址
            );
        }
    }

    /**
     * Builds "package~userId~payId~"; for example package "a.b", user "42" and PayId 7 give
     * "a.b~42~7~", and with no matching channel the result is "a.b~42~~".
     */
    private String generateDeveloperPayload() {
        String payUserId = PayManager.getInstance().getPayUserId();
        PayConfigs.Channel payChannel = PayManager.getInstance().getPayChannelItemByPayCodeType(12, -1);
        String packageName = mContext.getPackageName();
        String payId = payChannel == null ? "" : "" + payChannel.PayId;
        // Falls back to the user id in UserLiveData only when a logged-in user exists and the live
        // data holds a value.
        if (TextUtils.isEmpty(payUserId) && UserManager.getInstance().getUser() != null
                && UserLiveData.getInstance().getValue() != null) {
            payUserId = String.valueOf(((UserInfoData) UserLiveData.getInstance().getValue()).userId);
        }
        // Without any user id no payload is built, so the empty string is returned instead of a
        // partial one.
        if (TextUtils.isEmpty(payUserId)) {
            return "";
        }
        return packageName + "~" + payUserId + "~" + payId + "~";
    }

    /**
     * Builds a new client and starts connecting; the result arrives later in
     * onBillingSetupFinished, so purchases must not be started until that reports success.
     */
    public void startDataSourceConnections() {
        instantiateAndConnectToPlayBillingService();
    }

    /**
     * Starts the purchase screen for a product-details object; an Activity that is null or
     * finishing makes it return with no callback at all, while an empty order id reports
     * ERROR_CODE_UNKNOWN.
     */
    public void launchBillingFlow(final Activity activity, ProductDetails mSkuDetails, String cdOrderId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(cdOrderId)) {
            if (mOnPlayBillingListener != null)
                //导致google失败的原因：订单未生成
                mOnPlayBillingListener.onError(ERROR_CODE_UNKNOWN, 1, "示例订单号为空", new Exception("onSkuDetailsResponse"));
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        String offerToken = "";
        // In-app products carry no subscription offers, so this list is null for them and no offer
        // token is set.
        List<ProductDetails.SubscriptionOfferDetails> offerTokenList = mSkuDetails.getSubscriptionOfferDetails();
        if (offerTokenList != null && !offerTokenList.isEmpty()) {
            // Only the first offer's token is used; other offers of the same subscription are
            // never selected here.
            offerToken = offerTokenList.get(0).getOfferToken();//只取第一个offerToken
        }

        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.
                newBuilder()
                .setProductDetails(mSkuDetails);
        if (!StringUtils.isEmpty(offerToken))
            builder.setOfferToken(offerToken);
        BillingFlowParams.ProductDetailsParams product = builder.
                build();
        productDetailsParamsList.add(product);

        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(cdOrderId)
                .build();
        // This result only says whether the purchase screen opened; the actual payment outcome
        // comes later through onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (mOnPlayBillingListener != null)
                //导致google失败的原因：billingResult return fail
                mOnPlayBillingListener.onError(ERROR_CODE_PURCHASE_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onSkuDetailsResponse"));
        }
        // The report is sent whether or not the launch succeeded, after any error callback.
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onReport(99990040L, wrapBillResult(billingResult));
        }
    }


    /**
     * Same checks and reporting as launchBillingFlow, for the older SkuDetails object used when
     * product details are not supported; the report also carries the SKU details string.
     */
    public void launchBillingFlowForV3(final Activity activity, SkuDetails mSkuDetails, String cdOrderId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(cdOrderId)) {
            if (mOnPlayBillingListener != null)
                //导致google失败的原因：订单未生成
                mOnPlayBillingListener.onError(ERROR_CODE_UNKNOWN, 1, "示例订单号为空", new Exception("onSkuDetailsResponse"));
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(mSkuDetails)
                .setObfuscatedAccountId(cdOrderId)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (mOnPlayBillingListener != null)
                //导致google失败的原因：billingResult return fail
                mOnPlayBillingListener.onError(ERROR_CODE_PURCHASE_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onSkuDetailsResponse"));
        }
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onReport(99990040L, wrapBillResult(billingResult, mSkuDetails));
        }
    }

    /**
     * Does not null the client; a later startDataSourceConnections builds a fresh one.
     */
    public void endDataSourceConnections() {
        if (mBillingClient != null)
            mBillingClient.endConnection();
    }

    /**
     * enablePendingPurchases lets the client return purchases that are still awaiting payment;
     * setListener(this) routes every purchase update to onPurchasesUpdated. Calling it again
     * replaces the previous client.
     */
    private void instantiateAndConnectToPlayBillingService() {
        mBillingClient = BillingClient
                .newBuilder(mContext.getApplicationContext())
                .enablePendingPurchases().setListener(this)
                .build();
        connectToPlayBillingService();
    }

    /**
     * Returns true only when a connection attempt was started; an already-ready client, or a
     * startConnection that throws, gives false, and the throwable is only logged.
     */
    private boolean connectToPlayBillingService() {
        try {
            if (!mBillingClient.isReady()) {
                mBillingClient.startConnection(this);
                return true;
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onPurchasesUpdated();
        }
        Map<String, Object> map = wrapBillResult(billingResult);
        if (purchases != null && purchases.size() > 0) {
            map.put("purchases", JSON.toJSONString(purchases));
        }
        if (mOnPlayBillingListener != null)
            mOnPlayBillingListener.onReport(99990050L, map);

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK: {
                // Passes the list straight through, which the library may deliver as null;
                // consuming or acknowledging is not started here.
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onPurchaseSuccess(purchases);
                }
                break;
            }
            case BillingClient.BillingResponseCode.USER_CANCELED: {
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onError(ERROR_CODE_USER_CANCELED, billingResult.getResponseCode(), "", new Exception("onPurchasesUpdated"));
                }
                break;
            }
            // The item is already owned, so the existing purchases are handed to
            // onPurchaseItemOwned, either from this update or, when it carries none, from a fresh
            // query of currentProductType.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                if (!StringUtils.isEmpty(currentProductType)) {
                    if (mOnPlayBillingListener == null) {
                        callbackError(billingResult);
                    } else {
                        //使用queryPurchase
                        if (purchases != null && purchases.size() != 0) {
                            if (mOnPlayBillingListener != null) {
                                mOnPlayBillingListener.onPurchaseItemOwned(purchases);
                            }
                        } else {
                            queryPurchasesAsync(currentProductType, new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult temp, @NonNull List<Purchase> list) {
                                    // On a failed requery the original already-owned result is
                                    // reported, not the result of the query itself.
                                    if (temp == null || temp.getResponseCode() != 0)
                                        callbackError(billingResult);
                                    else {
                                        //返回队列查询到的记录
                                        if (mOnPlayBillingListener != null) {
                                            mOnPlayBillingListener.onPurchaseItemOwned(list);
                                        }
                                    }
                                }
                            });
                        }
                    }

                } else {
                    callbackError(billingResult);
                }
                break;
            }
            // On a developer error, the purchase history of the same type is first passed to
            // FixOrderService, and only after that response arrives is the error reported.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                if (!StringUtils.isEmpty(currentProductType)) {
                    searchHistory(currentProductType, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@NonNull BillingResult temp, @Nullable List<PurchaseHistoryRecord> list) {
                            FixOrderService.commitHistoryData(temp, list, currentProductType, "", mOnPlayBillingListener);
                            callbackError(billingResult);
                        }
                    });
                } else {
                    callbackError(billingResult);
                }
                break;
            }
            // Every other response code, including network and service errors, becomes
            // ERROR_CODE_PURCHASE_FAILED carrying the raw code.
            default:
                callbackError(billingResult);
                break;
        }
    }

    /**
     * Always reports ERROR_CODE_PURCHASE_FAILED with an "onPurchasesUpdated" exception, even when
     * called from the history or requery callbacks.
     */
    private void callbackError(BillingResult billingResult) {
        if (mOnPlayBillingListener != null)
            mOnPlayBillingListener.onError(ERROR_CODE_PURCHASE_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onPurchasesUpdated"));
    }

    /**
     * Hands the purchase's original JSON and signature to Security.verifyPurchase with the stored
     * public key; any throwable is logged and treated as invalid.
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            return Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature());
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }

        return false;
    }

    /**
     * One-time purchase, with no old item or token to replace.
     */
    public void purchaseInApp(GooglePlayBillingPayActivity activity, String mItemId, String cdOrderId) {
        purchase(activity, mItemId, "inapp", cdOrderId);
    }

    private void purchase(Activity activity, String mItemId, String skuType, String cdOrderId) {
        this.purchase(activity, mItemId, skuType, cdOrderId, "", "");
    }

    /**
     * isSubscriptionSupported also returns false while the service is disconnected, after starting
     * a reconnect, so a disconnected client fails here with ERROR_CODE_SUBSCRIPTION_NOT_SUPPORTED
     * as well.
     */
    public void purchaseSubs(GooglePlayBillingPayActivity activity, String mItemId, String cdOrderId, String oldItemId, String oldToken) {
        if (isSubscriptionSupported()) {
            purchase(activity, mItemId, "subs", cdOrderId, oldItemId, oldToken);
        } else {
            if (mOnPlayBillingListener != null) {
                mOnPlayBillingListener.onError(ERROR_CODE_SUBSCRIPTION_NOT_SUPPORTED, ERROR_CODE_SUBSCRIPTION_NOT_SUPPORTED, "", new Exception("purchaseSubs"));
            }
        }
    }

    /**
     * Only one listener is held; registering replaces the previous one.
     */
    public void registerOnPlayBillingListener(OnPlayBillingListener listener) {
        this.mOnPlayBillingListener = listener;
    }

    /**
     * After this, all results, errors and reports are dropped silently.
     */
    public void unregisterOnPlayBillingListener() {
        this.mOnPlayBillingListener = null;
    }

    private void purchase(Activity activity, String itemId, String skuType, String cdOrderId, String oldItemId, String oldToken) {
        // Recorded before the asynchronous lookup so onPurchasesUpdated can later requery the same
        // product type.
        currentProductType = skuType;
        // The lookup callbacks hold the Activity weakly, so a slow query does not keep a closed
        // screen alive.
        final WeakReference<Activity> actWeak = new WeakReference<>(activity);

        searchProduct(itemId, skuType, new IProductSearchResult() {
            @Override
            public void onSearchComplete(int responseCode, ProductDetails productDetails) {
                // If the screen was destroyed while the query ran, the result is dropped with no
                // callback.
                if (ActivityUtils.isDestroyed(actWeak.get())) {
                    return;
                }
                // FEATURE_NOT_SUPPORTED means the product-details API is unavailable on this
                // device, so the same id and type are looked up through the older SKU query.
                if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    searchProductForV3(itemId, skuType, new IProductSearchV3Result() {
                        @Override
                        public void onSearchComplete(int responseCode, SkuDetails skuDetails) {
                            if (ActivityUtils.isDestroyed(actWeak.get())) {
                                return;
                            }
                            // searchProductForV3 calls back only with OK and a matching SKU; its
                            // failures are reported to the listener inside that method.
                            if (responseCode == BillingClient.BillingResponseCode.OK) {

                                //发起购买
                                if (mOnPlayBillingListener != null) {
                                    // onPayStart fires before the launch, so a launch error can
                                    // still follow it.
                                    mOnPlayBillingListener.onPayStart();
                                }
                                launchBillingFlowForV3(actWeak.get(), skuDetails, cdOrderId);
                            } else {
                                if (mOnPlayBillingListener != null) {
                                    //导致google失败的原因：无法获取商品详情(V3)
                                    mOnPlayBillingListener.onError(ERROR_CODE_QUERY_SKU_DETAILS_FAILED, responseCode, "V3无法获取商品详情", new Exception("onSkuDetailsResponse"));
                                }
                            }
                        }
                    });
                } else {
                    // A null here covers both a failed query and an OK query with no product
                    // matching the id.
                    if (productDetails != null) {
                        //发起购买
                        if (mOnPlayBillingListener != null) {
                            mOnPlayBillingListener.onPayStart();
                        }
                        launchBillingFlow(actWeak.get(), productDetails, cdOrderId);
                    } else {
                        if (mOnPlayBillingListener != null) {
                            //导致google失败的原因：无法获取商品详情
                            mOnPlayBillingListener.onError(ERROR_CODE_QUERY_SKU_DETAILS_FAILED, responseCode, "无法获取商品详情", new Exception("onSkuDetailsResponse"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理已购买的订单：备份到本地并进行消耗或确认
     */
    private void processPurchases(List<Purchase> purchases, String dataSourceName) {
        // A null list is ignored; each null element is skipped in the loop.
        if (purchases == null)
            return;
        Set<Purchase> purchaseSet = new HashSet<>();
        purchaseSet.addAll(purchases);
        for (final Purchase purchase : purchases) {
            if (purchase == null)
                continue;
            // Only completed purchases are handled; pending ones are left for a later query.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchase that fails the signature check is skipped without any callback.
                if (isSignatureValid(purchase)) {
                    // The type name decides the action: "inapp" purchases are consumed so they can
                    // be bought again, subscriptions are only acknowledged.
                    final boolean consume = dataSourceName.equalsIgnoreCase(BillingClient.ProductType.INAPP);
                    // The backup and state mark run on a background executor while consume or
                    // acknowledge starts at once, so their order relative to the consume callback
                    // is not fixed.
                    NetExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            backUpPurchaseDataToDb(purchase);
                            OrderDBExecutor.getInstance().markOrderStateByOrderToken(consume ? 3 : 4, purchase.getPurchaseToken());
                        }
                    });

                    if (consume) {
                        // isFix is true here, so on success the default listener is notified as
                        // well as the registered one.
                        consume(purchase, 0, true);
                    } else {
                        acknowledge(purchase, 0, true);
                    }
                }
            } else {
                purchase.getPurchaseState();
            }
        }
    }

    /**
     * Queries owned purchases after setup: the latch count matches the number of queries issued
     * (two with subscriptions, one without), and each query that returns OK counts it down once
     * through fixProgress.
     */
    private void queryPurchasesAsync() {
        countDownLatch = new CancelableCountDownLatch(isSubscriptionSupported() ? 2 : 1);
        QueryPurchasesParams inAppParam = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(inAppParam, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // Non-empty results are sent to analytics with fixOrder 1, separating this pass
                // from the type-specific query, which sends 0.
                if (list != null && list.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("purchases_inapp", ConverterUtils.toPurchaseJson(list));
                    map.put("fixOrder", 1);
                    map.put("position", 99990090);
                    AnalyticsReporter.reportEvent("CdGooglePayPath", map);
                }
                // Only OK responses are processed and counted toward completion.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    processPurchases(list, BillingClient.ProductType.INAPP);
                    fixProgress();
                }
            }
        });
        if (isSubscriptionSupported()) {
            QueryPurchasesParams subsParam = QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build();
            mBillingClient.queryPurchasesAsync(subsParam, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    if (list != null && list.size() > 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("purchases_sub", ConverterUtils.toPurchaseJson(list));
                        map.put("fixOrder", 1);
                        map.put("position", 99990090);
                        AnalyticsReporter.reportEvent("CdGooglePayPath", map);
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        processPurchases(list, BillingClient.ProductType.SUBS);
                        fixProgress();
                    }
                }
            });
        }
    }

    /**
     * Returns without calling the listener when no client exists yet.
     */
    public void searchHistory(String skuType, PurchaseHistoryResponseListener purchaseHistoryResponseListener) {
        if (mBillingClient == null)
            return;
        QueryPurchaseHistoryParams.Builder externalLogBuilder = QueryPurchaseHistoryParams
                .newBuilder()
                .setProductType(skuType);
        QueryPurchaseHistoryParams externalLogParams = externalLogBuilder.build();
        mBillingClient.queryPurchaseHistoryAsync(externalLogParams, purchaseHistoryResponseListener);

    }

    /**
     * 消耗
     */
    public void consume(final Purchase purchase, final int currentTime) {
        // Non-fix consume: only the registered listener hears of success.
        this.consume(purchase, currentTime, false);
    }

    /**
     * Each attempt is reported; on a non-OK result it retries immediately with currentTime + 1,
     * with no delay between attempts, and reports ERROR_CODE_CONSUME_OR_ACKNOWLEDGE_FAILED after
     * the attempt at 3 fails.
     */
    public void consume(final Purchase purchase, final int currentTime, boolean isFix) {
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Map<String, Object> map = wrapBillResult(billingResult);
                map.put("purchase", purchase.toString());
                if (mOnPlayBillingListener != null)
                    mOnPlayBillingListener.onReport(99990061L, map);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (mOnPlayBillingListener != null) {
                        mOnPlayBillingListener.onConsumeOrAcknowledgeSuccess(purchase);
                    }
                    // The default listener applies local handling only for purchases reached
                    // through processPurchases.
                    if (isFix && defaultBillingListener != null) {
                        defaultBillingListener.onConsumeOrAcknowledgeSuccess(purchase);
                    }
                } else {
                    if (currentTime < MAX_RETRY_TIME) {
                        consume(purchase, currentTime + 1, isFix);
                    } else {
                        if (mOnPlayBillingListener != null) {
                            //导致google失败的原因：多次重试后消耗失败
                            mOnPlayBillingListener.onError(ERROR_CODE_CONSUME_OR_ACKNOWLEDGE_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onConsumeResponse"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 确认
     */
    public void acknowledge(final Purchase purchase, final int currentTime) {
        // Non-fix acknowledge: only the registered listener hears of success.
        this.acknowledge(purchase, currentTime, false);
    }

    /**
     * A purchase already acknowledged returns at once with no callback, so no success is reported
     * for it; otherwise the retry rules match consume.
     */
    public void acknowledge(final Purchase purchase, final int currentTime, boolean isFix) {
        if (purchase.isAcknowledged()) {
            return;
        }
        final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();

        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Map<String, Object> map = wrapBillResult(billingResult);
                map.put("purchase", purchase.toString());
                if (mOnPlayBillingListener != null)
                    mOnPlayBillingListener.onReport(99990062L, map);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (mOnPlayBillingListener != null) {
                        mOnPlayBillingListener.onConsumeOrAcknowledgeSuccess(purchase);
                    }
                    if (isFix && defaultBillingListener != null) {
                        defaultBillingListener.onConsumeOrAcknowledgeSuccess(purchase);
                    }
                } else {
                    if (currentTime < MAX_RETRY_TIME) {
                        acknowledge(purchase, currentTime + 1, isFix);
                    } else {
                        if (mOnPlayBillingListener != null) {
                            //导致google失败的原因：多次重试后确认失败
                            mOnPlayBillingListener.onError(ERROR_CODE_CONSUME_OR_ACKNOWLEDGE_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onAcknowledgePurchaseResponse"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries owned purchases of one type, reports non-empty results with fixOrder 0 and the type,
     * then passes the result unchanged to the caller's listener.
     */
    private void queryPurchasesAsync(String skyType, PurchasesResponseListener purchasesResponseListener) {
        QueryPurchasesParams queryParam = QueryPurchasesParams
                .newBuilder()
                .setProductType(skyType).build();
        mBillingClient.queryPurchasesAsync(queryParam, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("purchases", ConverterUtils.toPurchaseJson(list));
                    map.put("fixOrder", 0);
                    map.put("position", 99990090);
                    map.put("skuType", skyType);
                    AnalyticsReporter.reportEvent("CdGooglePayPath", map);
                }
                if (purchasesResponseListener != null) {
                    purchasesResponseListener.onQueryPurchasesResponse(billingResult, list);
                }
            }
        });
    }

    /**
     * Returns true only for OK; a disconnected service triggers a reconnect but still returns
     * false at once, and any other code returns false.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            connectToPlayBillingService();
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        return false;
    }

    /**
     * Looks up one product by id and type and calls back with the response code and the matching
     * details, or null when the query failed or found no match.
     */
    public void searchProduct(final String productId, final String productType, final IProductSearchResult productSearchResult) {
        ArrayList<QueryProductDetailsParams.Product> products_inApp = new ArrayList<>();
        products_inApp.add(QueryProductDetailsParams.Product.
                newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());

        QueryProductDetailsParams queryParamsInApp = QueryProductDetailsParams.newBuilder()
                .setProductList(products_inApp)
                .build();
        mBillingClient.queryProductDetailsAsync(queryParamsInApp, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                ProductDetails productTemp = null;
                Map<String, Object> map = wrapBillResult(billingResult);
                map.put("skuType", productType);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // On OK the report map is replaced by the serialized details list.
                    map = wrapProductDetails(productDetailsList);
                    //这里只需要check
                    if (productDetailsList != null)
                        for (ProductDetails productDetails : productDetailsList) {
                            // Matches on product id instead of taking the first entry, so only the
                            // requested product is used.
                            if (productDetails != null && productDetails.getProductId().equals(productId)) {
                                productTemp = productDetails;
                                break;
                            }
                        }
                    // An OK code with null details is passed on as is; purchase treats it as a
                    // lookup failure.
                    if (productSearchResult != null)
                        if (productTemp != null) {
                            productSearchResult.onSearchComplete(billingResult.getResponseCode(), productTemp);
                        } else {
                            productSearchResult.onSearchComplete(billingResult.getResponseCode(), null);
                        }
                } else {
                    if (productSearchResult != null)
                        productSearchResult.onSearchComplete(billingResult.getResponseCode(), null);
                }

                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onReport(99990031L, map);
                }
            }
        });
    }

    /**
     * Older SKU lookup: the callback runs only for a matching SKU, and every failure goes straight
     * to onError with ERROR_CODE_QUERY_SKU_DETAILS_FAILED.
     */
    public void searchProductForV3(final String productId, final String productType, final IProductSearchV3Result productSearchResult) {
        ArrayList<String> products_inApp = new ArrayList<>();
        products_inApp.add(productId);
        SkuDetailsParams queryParamsInApp = SkuDetailsParams.newBuilder().setSkusList(products_inApp).setType(productType).build();
        mBillingClient.querySkuDetailsAsync(queryParamsInApp, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Map<String, Object> map = wrapBillResult(billingResult);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (mOnPlayBillingListener != null) {
                        //导致google失败的原因：无法获取商品详情(V3)
                        mOnPlayBillingListener.onError(ERROR_CODE_QUERY_SKU_DETAILS_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onSkuDetailsResponse"));
                    }
                } else {
                    map = wrapSkuDetails(skuDetailsList);
                    // An OK query returning nothing means the id is not known for this type, so
                    // the error message names the id.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        if (mOnPlayBillingListener != null) {
                            //导致google失败的原因：付款页面获取的信息无_查找itemId数据错误
                            mOnPlayBillingListener.onError(ERROR_CODE_QUERY_SKU_DETAILS_FAILED, billingResult.getResponseCode(), "未能查到itemId = " + productId + "请检查配置---google信息:" + billingResult.getDebugMessage(), new Exception("onSkuDetailsResponse"));
                        }
                    } else {
                        //这里只需要check
                        SkuDetails match = null;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails != null && skuDetails.getSku().equals(productId)) {
                                match = skuDetails;
                                break;
                            }

                        }
                        if (match != null) {
                            if (productSearchResult != null)
                                productSearchResult.onSearchComplete(billingResult.getResponseCode(), match);
                        } else {
                            if (mOnPlayBillingListener != null)
                                //导致google失败的原因：付款页面获取的信息无_查找itemId数据错误
                                mOnPlayBillingListener.onError(ERROR_CODE_QUERY_SKU_DETAILS_FAILED, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onSkuDetailsResponse"));
                        }
                    }
                }

                // The type is added to whichever map is being reported, the raw-result map or the
                // details map.
                map.put("skuType", productType);
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onReport(99990030L, map);
                }
            }
        });
    }

    /**
     * Serializes the whole list with fastjson under "details"; a null list is serialized as well.
     */
    Map<String, Object> wrapProductDetails(List<ProductDetails> productDetails) {
        Map<String, Object> map = new HashMap<>();
        String details = JSON.toJSONString(productDetails);
        map.put("details", details);
        return map;
    }

    Map<String, Object> wrapSkuDetails(List<SkuDetails> skuDetails) {
        Map<String, Object> map = new HashMap<>();
        String details = JSON.toJSONString(skuDetails);
        map.put("details", details);
        return map;
    }

    /**
     * Adds the SKU details string under "detail" only when one is given.
     */
    public static Map<String, Object> wrapBillResult(BillingResult billingResult, SkuDetails skuDetails) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", billingResult.getResponseCode());
        map.put("msg", billingResult.getDebugMessage());
        if (skuDetails != null) {
            map.put("detail", skuDetails.toString());
        }
        return map;
    }

    /**
     * Must be set before startDataSourceConnections, since onBillingSetupFinished checks it to
     * decide whether to run the purchase query pass; it is cleared after complete() fires, so each
     * interface is used once.
     */
    public void setFiXProcessInterface(ProcessInterface pi) {
        fiXProcessInterface = pi;
    }

    /**
     * Counts one finished query; at zero it calls complete() once, then clears both the interface
     * and the latch. With no latch it does nothing.
     */
    private void fixProgress() {
        if (countDownLatch != null) {
            countDownLatch.countDown();
            if (countDownLatch.getCount() == 0) {
                if (fiXProcessInterface != null) {
                    fiXProcessInterface.complete();
                    fiXProcessInterface = null;
                }
                countDownLatch = null;
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        //开启的回调
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onReport(99990020L, wrapBillResult(billingResult));
        }
        switch (billingResult.getResponseCode()) {
            // On success the purchase query pass starts before onBillingSetupSuccess is delivered.
            case BillingClient.BillingResponseCode.OK:
                if (fiXProcessInterface != null)
                    queryPurchasesAsync();
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onBillingSetupSuccess();
                }
                break;
            // BILLING_UNAVAILABLE maps to ERROR_CODE_SERVICE_UNAVAILABLE; every other failure maps
            // to ERROR_CODE_UNKNOWN.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onError(ERROR_CODE_SERVICE_UNAVAILABLE, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onBillingSetupFinished"));
                }
                break;
            default:
                if (mOnPlayBillingListener != null) {
                    mOnPlayBillingListener.onError(ERROR_CODE_UNKNOWN, billingResult.getResponseCode(), billingResult.getDebugMessage(), new Exception("onBillingSetupFinished"));
                }
                break;
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        //service断开
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onReport(99990080L, null);
        }
        if (mOnPlayBillingListener != null) {
            mOnPlayBillingListener.onError(-1, -1, "", null);
        }
    }

    public void setPayCallback(IPayCallback iPayCallback) {
        this.iPayCallback = iPayCallback;
    }
}
