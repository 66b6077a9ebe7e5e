/*
 * An Android screen that runs a single Google Play purchase, either in-app or subscription, and
 * leaves when it succeeds or fails. On a fresh start it asks PayManager to create a server order,
 * waits for that result through the OrderObservable observer callback, then connects the
 * PlayBillingManager and launches the billing flow with the returned order id. Billing results
 * arrive through the listener field: each matching purchase is saved locally through OrderFixer,
 * consumed or acknowledged, and then committed to the buy server with its signed receipt. The
 * server callback either deletes the local record and ends with success, or ends through onError.
 * Item, order and jump-url state is kept in instance state so a recreated screen reconnects
 * without creating a second order.
 */
package com.fenberen.pay.google.billing;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.IPayCallback;
import com.fenberen.pay.base.OrderObservable;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.fenberen.pay.google.R;
import com.fenberen.pay.google.billing.local.OrderDBExecutor;
import com.fenberen.pay.google.billing.local.OrderFixer;
import com.fenberen.pay.google.billing.local.OrderItem;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.record.UserRecord;
import prefs.AppPreferences;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.tracking.TrackHelper;
import app.constants.PayPushConstants;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/cd_pay_play_billing/pay")
public class GooglePlayBillingPayActivity extends BaseActivity implements Observer {
    /**
     * Same text as the bundle key literals used in onCreate and onSaveInstanceState, so either
     * form reads the same saved value.
     */
    public static final String KEY_JUMP_URL = "KEY_JUMP_URL";
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    /**
     * Set from onPayStart and cleared five seconds after onPurchasesUpdated; while true,
     * onBackPressed ignores the back key.
     */
    boolean disableBackPress = false;
    private PlayBillingManager mPlayBillingManager;
    private String mItemId = "";
    /**
     * Empty means an in-app product and non-empty means a subscription; onCreate turns "0" into
     * empty, and consumePurchaseItem and handleStartPurchase branch on it.
     */
    private String mShopItemId = "";
    private String mPayMoney = "0";
    private String mConfigId = "";
    private String mCouponId = "";
    private String mLastItemId = "";
    private String mLastToken = "";
    private String mPaySource = "";
    private String mPageSource = "";
    private String customData = "";
    /**
     * True only when onCreate received a saved bundle; with a saved orderId it stops both
     * createOrder and a second purchase launch.
     */
    private boolean fromRecreate = false;
    private String jumpUrl;
    /**
     * First filled from the server order result in update, and later replaced by a non-empty
     * account id taken from an owned purchase.
     */
    private String orderId;
    /**
     * Receives every PlayBillingManager event and forwards it to the activity's own methods, so
     * all state changes happen on the activity fields.
     */
    private OnPlayBillingListener mOnPlayBillingListener = new OnPlayBillingListener() {
        @Override
        public void onConsumeOrAcknowledgeSuccess(Purchase purchase) {
            GooglePlayBillingPayActivity.this.onConsumeOrAcknowledgeSuccess(purchase);
        }

        @Override
        public void onPurchasesUpdated() {
            GooglePlayBillingPayActivity.this.delayEnableBackPress();
        }

        @Override
        public void onPayStart() {
            GooglePlayBillingPayActivity.this.disableBackPress = true;
            GooglePlayBillingPayActivity.this.hideWait();
        }

        @Override
        public void onPurchaseItemOwned(List<Purchase> purchases) {
            // Handles purchases Play already reports as owned for this account. It uses the same
            // matching as onPurchaseSuccess, but first adopts the purchase's account id as the
            // order id.
            if (GooglePlayBillingPayActivity.this.mPlayBillingManager != null) {
                GooglePlayBillingPayActivity.this.showWait();
                GooglePlayBillingPayActivity.this.delayHideWait(5000L);
                boolean isOk = false;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        for (String id : purchase.getProducts()) {
                            // Products are compared without case, so an item id "Coins_100"
                            // matches a product "coins_100"; a product whose id differs is
                            // skipped.
                            if (GooglePlayBillingPayActivity.this.mItemId.equalsIgnoreCase(id)) {
                                isOk = true;

                                // the obfuscated account id carries the order id of the purchase
                                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                String accountId = "";
                                if (accountIdentifiers != null) {
                                    accountId = accountIdentifiers.getObfuscatedAccountId();
                                }

                                if (!TextUtils.isEmpty(accountId)) {
                                    // The account id sent with the purchase replaces the current
                                    // order id, so later reports and the local record use the
                                    // order this purchase was made under.
                                    GooglePlayBillingPayActivity.this.orderId = accountId;
                                }

                                GooglePlayBillingPayActivity.this.consumePurchaseItem(purchase);
                            }
                        }
                    }
                }

                // When no product matched, the screen closes without setting a result, so the
                // caller gets the default result.
                if (!isOk) {
                    GooglePlayBillingPayActivity.this.hideWait();
                    GooglePlayBillingPayActivity.this.finish();
                }

            }
        }

        @Override
        public void onBillingSetupSuccess() {
            GooglePlayBillingPayActivity.this.handleStartPurchase();
        }

        @Override
        public void onBillingServiceDisconnected() {
            GooglePlayBillingPayActivity.this.onError();
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            // A test switch stops the flow before consuming, so the purchase stays unconsumed.
            if (TestConfig.getInstance().isForceRetry()) {
                Toaster.showText("测试情况，订单强制异常退出。由补单完成订单流程");
                GooglePlayBillingPayActivity.this.onError();
            } else {
                // The wait dialog is hidden again after five seconds even if consuming or
                // committing has not finished.
                GooglePlayBillingPayActivity.this.showWait();
                GooglePlayBillingPayActivity.this.delayHideWait(5000L);
                boolean isOk = false;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        for (String id : purchase.getProducts()) {
                            if (GooglePlayBillingPayActivity.this.mItemId.equalsIgnoreCase(id)) {
                                isOk = true;
                                GooglePlayBillingPayActivity.this.consumePurchaseItem(purchase);
                            }
                        }
                    }
                }

                if (!isOk) {
                    GooglePlayBillingPayActivity.this.hideWait();
                    GooglePlayBillingPayActivity.this.finish();
                }

            }
        }

        @Override
        public void reportPayPath(long eventId, Map data) {
            // Here this is the listener object, not the activity.
            BillingEventDispatcher.reportPayPath(this, eventId, data);
        }

        @Override
        public void onReport(long eventId, Map<String, Object> data) {
            GooglePlayBillingPayActivity.this.reportPayPathOnActivity(eventId, data);
        }

        @Override
        public void onError(int billingResponseCode, int responseCode, String message, Throwable t) {
            // Every billing error is tracked as an order failure; the extra analytics event is
            // sent only when a message is present.
            GooglePlayBillingPayActivity.this.reportOnOrderFail(responseCode, message);
            if (!TextUtils.isEmpty(message)) {
                HashMap<String, Object> extraInfo = new HashMap();
                extraInfo.put("bizPayErrCode", responseCode);

                // The Play services package may be missing or unreadable; in that case the error
                // report is sent without version info, and the exception is dropped.
                try {
                    PackageInfo packageInfo = GooglePlayBillingPayActivity.this.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                    Map<String, Object> billingServiceVersionInfo = new HashMap();
                    billingServiceVersionInfo.put("versionName", packageInfo.versionName);
                    billingServiceVersionInfo.put("versionCode", packageInfo.versionCode);
                    extraInfo.put("bizGooglePayServiceInfo", JSON.toJSONString(billingServiceVersionInfo));
                } catch (Throwable ignored) {
                }

                AnalyticsReporter.reportBizEvent("PayBizError", message, Log.getStackTraceString(t), UserRecord.getInstance().getCurrentRecord(), "", extraInfo);
            }

            // Only billing response code 5 is passed on as the billing error result code; every
            // other code closes with -1.
            GooglePlayBillingPayActivity.this.onError(billingResponseCode == 5 ? PayPushConstants.BILLING_ERROR_CODE : -1);
        }
    };

    /**
     * True when a logged-in user or a pay user id is present and a pay channel exists for pay code
     * type 12. onCreate checks it before any billing work starts.
     */
    public boolean checkNecessaryParam() {
        if (UserManager.getInstance().getUserInfo() == null && TextUtils.isEmpty(PayManager.getInstance().getPayUserId())) {
            return false;
        } else {
            return PayManager.getInstance().getPayChannelItemByPayCodeType(12, -1) != null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.disableBackPress) {
            super.onBackPressed();
        }

    }

    /**
     * Runs after a consume or acknowledge has finished. It records the purchase for OrderFixer,
     * commits it to the server as an order record, and verifies it on the buy server. A missing
     * account id makes the verification wait for a local database lookup.
     */
    public void onConsumeOrAcknowledgeSuccess(Purchase purchase) {
        if (TestConfig.getInstance().isForceNotConsume()) {
            Toaster.showText("测试情况，订单强制异常退出。由补单完成订单流程");
            this.onError();
        } else {
            OrderFixer.updateOrderInfo(purchase);
            String orgId = "";
            String token = "";
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                orgId = accountIdentifiers.getObfuscatedAccountId();
                if (!TextUtils.isEmpty(orgId)) {
                    // The token is the NO_WRAP Base64 (flag 2) of receipt JSON, signature and
                    // account id joined by "|", for example "{...}|sig|A1" when the account id is
                    // "A1".
                    token = Base64.encodeToString((purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + orgId).getBytes(), 2);
                }
            }

            // Without an account id the token falls back to the Google order id as its third part.
            PayManager.commitGoogleOrderRecord(TextUtils.isEmpty(token) ? Base64.encodeToString((purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getOrderId()).getBytes(), 2) : token, this.mCouponId);
            String signatureData = Base64.encodeToString(purchase.getOriginalJson().getBytes(), 2);
            String signature = Base64.encodeToString(purchase.getSignature().getBytes(), 2);
            IPayCallback bizPayCallBack = new IPayCallback() {
                @Override
                public void success() {
                    // The local record is removed only on server success, so a cancelled or failed
                    // commit leaves it in place.
                    OrderFixer.deleteOrderInfo(purchase);
                    GooglePlayBillingPayActivity.this.rechargeSuccess();
                }

                @Override
                public void cancel() {
                    GooglePlayBillingPayActivity.this.onError();
                }

                @Override
                public void failed(int code, String msg) {
                    GooglePlayBillingPayActivity.this.onError();
                }
            };
            // The account id is empty here, so the server order id and jump url come from the row
            // that consumePurchaseItem saved before consuming.
            if (TextUtils.isEmpty(orgId)) {
                // no order id on the purchase, look up the locally saved order
                OrderFixer.findOrderByPurchase(purchase, new DbCallback() {
                    @Override
                    public void onComplete(Object result) {
                        if (result instanceof OrderItem) {
                            OrderItem orderItem = (OrderItem)result;
                            PayManager.commitToBuyServer(orderItem.jumpUrl, purchase.getOrderId(), orderItem.cdOrderId, signatureData, signature, bizPayCallBack);
                        } else {
                            // A lookup that yields anything other than an OrderItem, including
                            // null, ends the flow as a failure.
                            GooglePlayBillingPayActivity.this.onError();
                        }

                    }
                });
            } else {
                Map<String, Object> eventData = new HashMap();
                eventData.put("purchase", purchase.toString());
                eventData.put("signature", signature);
                this.reportPayPathOnActivity(99990065L, eventData);
                // The server order id passed here is the account id, and the jump url is the one
                // this screen got from order creation.
                PayManager.commitToBuyServer(this.jumpUrl, purchase.getOrderId(), orgId, signatureData, signature, bizPayCallBack);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent == null) {
            this.onError();
        } else if (!ClickUtils.isClickAllowed(1024011, 2000)) {
            this.finish();
        } else {
            this.fromRecreate = savedInstanceState != null;
            // A restored bundle wins over the intent, because the intent still carries only the
            // launch inputs and not the order created later.
            if (savedInstanceState != null) {
                this.mItemId = savedInstanceState.getString("itemId");
                this.mShopItemId = savedInstanceState.getString("shopItemId");
                this.mPayMoney = savedInstanceState.getString("money");
                this.mConfigId = savedInstanceState.getString("configId");
                this.mCouponId = savedInstanceState.getString("couponId");
                this.mLastItemId = savedInstanceState.getString("last_item_id");
                this.mLastToken = savedInstanceState.getString("last_token");
                this.mPaySource = savedInstanceState.getString("pay_source");
                this.mPageSource = savedInstanceState.getString("page_source");
                this.customData = savedInstanceState.getString("custom_data");
                this.orderId = savedInstanceState.getString("KEY_ORDER_ID");
                this.jumpUrl = savedInstanceState.getString("KEY_JUMP_URL");
            } else {
                this.mItemId = intent.getStringExtra("itemId");
                this.mShopItemId = intent.getStringExtra("shopItemId");
                // Empty and "0" both mean no shop item, which selects the in-app path.
                if (TextUtils.isEmpty(this.mShopItemId) || this.mShopItemId.equalsIgnoreCase("0")) {
                    this.mShopItemId = "";
                }

                this.mPayMoney = intent.getStringExtra("money");
                this.mConfigId = intent.getStringExtra("configId");
                this.mCouponId = intent.getStringExtra("couponId");
                this.mLastItemId = intent.getStringExtra("last_item_id");
                this.mLastToken = intent.getStringExtra("last_token");
                this.mPaySource = intent.getStringExtra("pay_source");
                this.mPageSource = intent.getStringExtra("page_source");
                this.customData = intent.getStringExtra("custom_data");
            }

            // Without an item id or the required user and channel, no billing manager is created
            // and the screen fails at once.
            if (!TextUtils.isEmpty(this.mItemId) && this.checkNecessaryParam()) {
                this.mPlayBillingManager = PlayBillingManager.create(this);
                // The public key is written to the static field before the listener is registered
                // and before any purchase result can arrive.
                Security.BASE_64_ENCODED_PUBLIC_KEY = this.getString(R.string.google_base64EncodedPublicKey);
                this.mPlayBillingManager.registerOnPlayBillingListener(this.mOnPlayBillingListener);
                // A restored screen with an order id only reconnects; handleStartPurchase then
                // skips the launch, so this order is not bought a second time.
                if (this.fromRecreate && !StringUtils.isEmpty(this.orderId)) {
                    this.mPlayBillingManager.startDataSourceConnections();
                } else {
                    this.createOrder();
                }

            } else {
                this.onError();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer in case the order result never came, so the observable does not
        // keep calling this finished screen.
        OrderObservable.getInstance().deleteObserver(this);
        if (this.mPlayBillingManager != null) {
            this.mPlayBillingManager.unregisterOnPlayBillingListener();
            this.mPlayBillingManager.endDataSourceConnections();
        }

        this.reportPayPathOnActivity(99990099L, null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the keys read in onCreate; orderId and jumpUrl are kept so a
        // recreated screen resumes the existing order.
        outState.putString("itemId", this.mItemId);
        outState.putString("shopItemId", this.mShopItemId);
        outState.putString("money", this.mPayMoney);
        outState.putString("configId", this.mConfigId);
        outState.putString("couponId", this.mCouponId);
        outState.putString("last_item_id", this.mLastItemId);
        outState.putString("last_token", this.mLastToken);
        outState.putString("pay_source", this.mPaySource);
        outState.putString("page_source", this.mPageSource);
        outState.putString("custom_data", this.customData);
        outState.putString("KEY_ORDER_ID", this.orderId);
        outState.putString("KEY_JUMP_URL", this.jumpUrl);
    }

    /**
     * Sends analytics, saves the purchase locally with its order id and jump url, then consumes
     * in-app items or acknowledges subscriptions. The local save comes first so the purchase is on
     * record before Play changes its state. The state updates run on executors, so their order
     * relative to the consume call is not fixed.
     */
    private void consumePurchaseItem(final Purchase purchase) {
        this.facebookLog(purchase);
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // The purchase's own account id is used when present; otherwise the order id held by the
        // screen.
        String orderInfo = this.orderId;
        if (accountIdentifiers != null) {
            String accountId = accountIdentifiers.getObfuscatedAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                orderInfo = accountId;
            }
        }

        OrderFixer.saveOrderInfo(purchase, this.mCouponId, this.mConfigId, orderInfo, this.jumpUrl);
        Map<String, Object> eventData = new HashMap();
        if (TextUtils.isEmpty(this.mShopItemId)) {
            this.logPurchaseEvent(purchase, "inapp");
            eventData.put("skuType", "inapp");
            eventData.put("isAcknowledged", false);
            if (this.mPlayBillingManager != null) {
                NetExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the saved row by purchase token with state 3 before consuming;
                        // subscriptions use state 4 below.
                        OrderDBExecutor.getInstance().markOrderStateByOrderToken(3, purchase.getPurchaseToken());
                    }
                });
                this.mPlayBillingManager.consume(purchase, 0);
            }
        } else {
            this.logPurchaseEvent(purchase, "subs");
            eventData.put("skuType", "subs");
            eventData.put("isAcknowledged", purchase.isAcknowledged());
            // Only purchase state 1 moves on; a subscription in any other state is only reported
            // here and stays on screen until the wait dialog times out.
            boolean isPurchased = purchase.getPurchaseState() == 1;
            eventData.put("purchaseState", isPurchased);
            if (isPurchased) {
                if (!purchase.isAcknowledged()) {
                    if (this.mPlayBillingManager != null) {
                        NetExecutors.getBackgroundExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                OrderDBExecutor.getInstance().markOrderStateByOrderToken(4, purchase.getPurchaseToken());
                            }
                        });
                        this.mPlayBillingManager.acknowledge(purchase, 0);
                    }
                } else {
                    // An already acknowledged subscription skips the acknowledge call and goes
                    // straight to the server commit.
                    this.onConsumeOrAcknowledgeSuccess(purchase);
                }
            }
        }

        this.reportPayPathOnActivity(99990060L, eventData);
    }

    /**
     * Registers as observer before requesting the order so the result cannot be missed, and passes
     * hashCode so update can pick out its own result. The parameter joins package name and item
     * id, for example "com.example.app|coins100".
     */
    private void createOrder() {
        this.reportRequest();
        this.showWait();
        OrderObservable.getInstance().addObserver(this);
        PayConfigs.Channel channel = PayManager.getInstance().getPayChannelItemByPayCodeType(12, -1);
        final String parameter = this.getPackageName() + "|" + this.mItemId;
        if (channel != null) {
            PayParameterData payParameterData = new PayParameterData(this.mItemId, this.mShopItemId, this.mPayMoney, "", this.mCouponId);
            payParameterData.paySource = this.mPaySource;
            payParameterData.customData = this.customData;
            PayManager.getInstance().createOrder(12, channel.PayType, channel.PayId, parameter, payParameterData, this.hashCode());
        }

    }

    /**
     * A WeakReference is used so the pending five-second task does not keep a closed activity
     * alive; a destroyed activity is skipped.
     */
    private void delayEnableBackPress() {
        final WeakReference<GooglePlayBillingPayActivity> weakReference = new WeakReference<>(this);
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                GooglePlayBillingPayActivity activity = weakReference.get();
                if (!ActivityUtils.isDestroyed(activity)) {
                    activity.disableBackPress = false;
                }

            }
        }, 5000);
    }

    /**
     * Price comes from the money text and currency is fixed to USD whatever the purchase currency
     * is.
     */
    private void facebookLog(Purchase purchase) {
        Map<String, String> purchaseMap = new HashMap();
        purchaseMap.put("price", String.valueOf(this.getPriceFromString()));
        purchaseMap.put("currency", "USD");
        AnalyticsLoader.getInstance().logEvent(this, "TYPE_PURCHASE", purchaseMap);
        if (TestConfig.getInstance().isDebug()) {
            CrashReporter.log("========================facebook 订单统计结束=");
        }

    }

    /**
     * Parses the money text as a double; if that throws, it strips every non-digit and parses what
     * is left. For example "US$5" becomes "5" and 5.0. If both parses fail, or the text is null,
     * it returns 0.0.
     */
    private double getPriceFromString() {
        double price = 0.0D;

        try {
            price = Double.valueOf(this.mPayMoney);
        } catch (Throwable e) {
            // fall back to the digits of the money text
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(this.mPayMoney);

            try {
                price = (double)Float.valueOf(matcher.replaceAll("").trim());
            } catch (Throwable ignored) {
            }
        }

        return price;
    }

    /**
     * Launches the billing flow only when this is not a restored screen holding an order id. It
     * needs both jumpUrl and orderId from order creation, otherwise it fails. Subscriptions also
     * pass the last item id and token.
     */
    private void handleStartPurchase() {
        if (!this.fromRecreate || StringUtils.isEmpty(this.orderId)) {
            if (!TextUtils.isEmpty(this.jumpUrl) && !TextUtils.isEmpty(this.orderId)) {
                if (TextUtils.isEmpty(this.mShopItemId)) {
                    this.mPlayBillingManager.purchaseInApp(this, this.mItemId, this.orderId);
                } else {
                    Map<String, String> subscribeMap = new HashMap();
                    subscribeMap.put("subscriber_id", PayManager.getInstance().getPayUserId());
                    AnalyticsLoader.getInstance().logEvent("IDENTITY_SUBSCRIBE", subscribeMap);
                    this.mPlayBillingManager.purchaseSubs(this, this.mItemId, this.orderId, this.mLastItemId, this.mLastToken);
                }
            } else {
                this.onError();
            }
        }
    }

    private void logPurchaseEvent(Purchase purchase, String purchaseType) {
        String userId = "";

        // A failure to read the pay user id leaves userId empty instead of stopping the event.
        try {
            userId = PayManager.getInstance().getPayUserId();
        } catch (Throwable ignored) {
        }

        String price = String.valueOf(this.getPriceFromString());
        String receipt = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        Map<String, String> purchaseMap = new HashMap();
        purchaseMap.put("name", "");
        purchaseMap.put("userId", userId);
        purchaseMap.put("price", price);
        purchaseMap.put("currency", "USD");
        purchaseMap.put("purchaseOriginJson", receipt);
        purchaseMap.put("signature", signature);
        purchaseMap.put("gpOrderId", purchase.getOrderId());
        purchaseMap.put("purchaseToken", purchase.getPurchaseToken());
        if (purchaseType == "inapp") {
            AnalyticsLoader.getInstance().logEvent(this, "TYPE_PURCHASE_INAPP", purchaseMap);
        } else {
            AnalyticsLoader.getInstance().logEvent(this, "TYPE_PURCHASE_SUBSCRIBE", purchaseMap);
        }

    }

    private void onError() {
        this.onError(-1);
    }

    /**
     * Hides the wait dialog, tells GoogleRechargeObservable with the custom data, sets result -1,
     * shows the success toast and closes.
     */
    private void rechargeSuccess() {
        this.hideWait();
        GoogleRechargeObservable.getInstance().notifyGoogleRechargeSuccess(this.customData);
        this.setResult(-1);
        Toaster.showToast(R.string.pay_success);
        this.finish();
    }

    /**
     * Builds the common payment path event, with the event id stored as "position". Caller data is
     * added last, so its keys override the base fields.
     */
    private void reportPayPathOnActivity(long eventId, Map<String, Object> data) {
        Map<String, Object> params = new HashMap();
        params.put("cdOrderId", this.orderId);
        params.put("itemId", this.mItemId);
        params.put("shopItemId", this.mShopItemId);
        params.put("couponId", this.mCouponId);
        params.put("position", eventId);
        params.put("jumpUrl", this.jumpUrl);
        if (data != null) {
            params.putAll(data);
        }

        AnalyticsReporter.reportEvent("CdGooglePayPath", params);
    }

    /**
     * Sends the order-create JSON handed over in the intent as an analytics event and then returns
     * the parsed object to the shared pool; any failure is only printed.
     */
    private void reportRequest() {
        try {
            String jsonStr = this.getIntent().getStringExtra("order_create_json");
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                AnalyticsReporter.reportEvent("orderCreateAction", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Money and credits stay 0 when no user is logged in; the order JSON is empty when there is no
     * intent.
     */
    protected void reportOnOrderFail(int errorCodeInGoogle, String errorMsg) {
        String payType = this.mPaySource;
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        long money = 0L;
        long credits = 0L;
        if (userInfo != null) {
            money = userInfo.money;
            credits = userInfo.giftMoney;
        }

        Intent intent = this.getIntent();
        TrackHelper.trackOrderFailure(payType, "谷歌支付", money, credits, intent == null ? "" : intent.getStringExtra("order_create_json"), errorCodeInGoogle, errorMsg);
    }

    /**
     * Handles the order creation result. Success for this caller stores orderId and jumpUrl, saves
     * the jump url in preferences and connects billing; a success without both values fails. Any
     * other observable, or any exception such as a null order result, ends the screen through
     * onError.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof OrderObservable) {
            try {
                OrderObservable orderObservable = (OrderObservable)o;
                PayCreateOrderResult orderData = orderObservable.getOrderData();
                // Results for other callers with a client success are ignored, and this screen
                // keeps waiting for its own.
                if (orderData.callerHashCode == this.hashCode() && orderData.clientResult) {
                    orderObservable.deleteObserver(this);
                    this.orderId = orderData.Parameter;
                    this.jumpUrl = orderData.JumpUrl;
                    if (!TextUtils.isEmpty(this.jumpUrl) && !TextUtils.isEmpty(this.orderId)) {
                        AppPreferences.getDefault().putString("FIELD_JUMP_URL_GOOGLE", this.jumpUrl);
                        this.reportPayPathOnActivity(99990010L, null);
                        // The billing connection is opened only now, so onBillingSetupSuccess and
                        // handleStartPurchase run after orderId and jumpUrl are set.
                        this.mPlayBillingManager.startDataSourceConnections();
                    } else {
                        AnalyticsReporter.reportBizEvent("PayBizError", "请求订单失败", "", UserRecord.getInstance().getCurrentRecord(), "", null);
                        this.onError();
                        this.hideWait();
                    }
                } else if (!orderData.clientResult) {
                    PayCreateOrderResult.Error errorData = orderData.errorData;
                    if (errorData != null) {
                        this.reportOnOrderFail(errorData.errorCode, errorData.message);
                    }

                    this.onError();
                }
            } catch (Throwable e) {
                this.onError();
            }
        } else {
            this.onError();
        }

    }

    /**
     * Every failure path ends here. It hides the wait dialog, shows the failure toast and returns
     * the payment inputs with pay code "12" in the result intent before closing.
     */
    private void onError(int resultCode) {
        this.hideWait();
        Toaster.showToast(R.string.pay_failed);
        Intent intent = new Intent();
        intent.putExtra("configId", this.mConfigId);
        intent.putExtra("itemId", this.mItemId);
        intent.putExtra("couponId", this.mCouponId);
        intent.putExtra("shopItemId", this.mShopItemId);
        intent.putExtra("money", this.mPayMoney);
        intent.putExtra("pay_code", "12");
        intent.putExtra("pay_source", this.mPaySource);
        intent.putExtra("page_source", this.mPageSource);
        intent.putExtra("custom_data", this.customData);
        this.setResult(resultCode, intent);
        this.finish();
    }
}
