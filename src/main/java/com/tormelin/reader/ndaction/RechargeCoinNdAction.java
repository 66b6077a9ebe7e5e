/*
 * Handles the "rechargecoin" action. shouldUrlLoading copies the payment parameters from the
 * action entity into fields, then does one of two things: it opens RechargeActivity when no money
 * is given, or it routes through ARouter to a payment page chosen by the pay code. Codes 3 and 14
 * go through handleInland, which may fetch a dynamic key before looking up the channel; codes 12
 * and 24 register this object with GoogleRechargeObservable before navigating. When update
 * receives a matching notification, the observer removes itself and reports success to the handler
 * and to the WebView through rechargeCallback('1'). The static helpers and Builder produce the
 * action string that this class parses.
 */
package com.tormelin.reader.ndaction;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.IDynamicListener;
import com.fenberen.pay.base.OrderObservable;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.ReaderActivity;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.ActionKeys;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionWithLife;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ActionTracker;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.NdActionWebHandler;
import com.tormelin.share.R;
import com.tormelin.tracking.TrackHelper;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import app.constants.PayPushConstants;
import texthelper.TextHelper;

/**
 * 功能：充值操作
 */
public class RechargeCoinNdAction extends NdActionWithLife implements Observer {

    /**
     * Item id from the entity; when it is not empty, getItemId(String) returns it instead of
     * searching the channel's amount limits.
     */
    String itemId = "";
    String payCode;
    String shopItemId; //商店 ITEM_ID
    String couponId = ""; //代金券ID
    String paySource = "";
    String pageSource = "";
    String customData; //后台回传的自定义数据
    /**
     * Handler passed to shouldUrlLoading; notifySuccess sends the success messages through it, so
     * it is null until an action has been processed.
     */
    NdActionHandler handler;

    /**
     * 构造充值 action
     * 需要传递的数据
     * <p>
     * code : 支付方式
     * money : 面额，如果money为空，打开充值页面
     * itemId : 可以为空
     */
    public static String createRechargeNdAction(int code, PayParameterData payParameterData) {
        // Without payParameterData, only the code is set and money stays 0 in the built action.
        RechargeCoinNdAction.Builder builder = new RechargeCoinNdAction.Builder();
        builder.setCode(code);
        if (payParameterData != null) {
            int money;
            try {
                // payMoney must be a decimal integer string: "600" gives 600, while "6.00", an
                // empty string or null throw NumberFormatException and money falls back to 0.
                money = Integer.parseInt(payParameterData.payMoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                money = 0;
            }
            builder.setMoney(money)
                    .setItemId(payParameterData.itemId)
                    .setShopItemId(payParameterData.shopItemId)
                    .setCouponId(payParameterData.couponId)
                    .setPaySource(payParameterData.paySource);

            builder.setCustomData(payParameterData.customData);
        }
        return builder.build();
    }

    @Override
    public String getActionType() {
        // Matches the name that Builder.build gives NdAction.UrlBuilder.
        return "rechargecoin";
    }

    /**
     * Kept so notifySuccess can call rechargeCallback('1') directly in the page that fired the
     * action.
     */
    private WebView webView;

    @Override
    protected int shouldUrlLoading(WebView view, NdAction.ActionEntity entity, NdActionHandler ndActionHandler) {
        // handler and webView are stored because the success path runs later, from update on an
        // observable callback.
        handler = ndActionHandler;
        webView = view;

        String money = entity.getParam("money");
        itemId = NdAction.getItemIdFromEntity(entity);
        payCode = entity.getParam("code");
        shopItemId = entity.getParam(ActionKeys.SHOP_ITEM_ID);
        // couponId and paySource default to empty strings instead of null before they are passed
        // on to the pay page.
        couponId = TextUtils.isEmpty(entity.getParam(ActionKeys.COUPON_ID)) ? "" : entity.getParam(ActionKeys.COUPON_ID);
        paySource = TextUtils.isEmpty(entity.getParam("paysource")) ? "" : entity.getParam("paysource");
        // A page source left in the static PayParameterData.tempPageSource takes priority and is
        // cleared right after it is read, so it applies to one recharge only; otherwise the
        // entity's pagesource or pageSource parameter is used.
        pageSource = PayParameterData.tempPageSource;
        PayParameterData.tempPageSource = null;
        if (StringUtils.isEmptyString(pageSource)) {
            pageSource = getPageSource(entity);
        }
        customData = entity.getParam("customdata");//自定义数据
        String paramsConfigId = TextUtils.isEmpty(entity.getParam("configid")) ? "" : entity.getParam("configid");
        String elementId = entity.getParam("element_id");

        // The sensors data arrives URL-encoded; a decoding failure is reported and leaves the
        // value null, and the recharge still goes on.
        String rechargeSensorsData = null;
        try {
            String sensorsParam = entity.getParam("rechargesensorsdata");
            if (!TextUtils.isEmpty(sensorsParam)) {
                rechargeSensorsData = URLDecoder.decode(sensorsParam, "UTF-8");
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
        String bookId = null;
        // An empty or missing money means no amount was chosen, so the recharge page opens for the
        // book (an empty string when bookid is absent) and no payment starts.
        if (TextUtils.isEmpty(money)) {
            bookId = entity.getParam("bookid");
            RechargeActivity.startWithBook(getActivity(), bookId == null ? "" : bookId);
        } else {
            ActionTracker.trackAction();

            // 取充值渠道埋点
            String payChannel = "";
            try {
                payChannel = PayManager.getInstance().getPayChannelItemByPayCodeType(Integer.parseInt(payCode), 0).Name;
            } catch (Throwable e) {

            }
            // Balances stay 0 when there is no user info.
            int nM = 0;
            int nGiftM = 0;
            UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            if (userInfoData != null) {
                nM = userInfoData.money;
                nGiftM = userInfoData.giftMoney;
            }
            // Stored in the createJson field; the three-argument jumpToPay sends it as
            // order_create_json.
            createJson = TrackHelper.buildRechargeJson(getActivity(), elementId, paySource, payChannel, nM, nGiftM, rechargeSensorsData, null);

            // getPayWay reparses payCode on each call. For example, "3" or "14" go to
            // handleInland, "12" or an unparsable code (which yields 0 and so 12) go to
            // toGooglePay, and "24" goes to toHuaweiPay. Any other code does nothing beyond the
            // tracking above.
            if ((getPayWay() == 3) || (getPayWay() == 14)) {
                handleInland(money, paramsConfigId);
            } else if(getPayWay() == 12) {
                // Launch failures are only logged, and shouldUrlLoading still returns 0.
                try {
                    toGooglePay(money,paramsConfigId);
                }catch (Throwable e) {
                    LogUtils.logException(e);
                }
            } else if (getPayWay() == 24) {
                try {
                    toHuaweiPay(money, paramsConfigId);
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
            }
        }

        return 0;
    }

    /**
     * Parses payCode on every call; a null or non-numeric code is logged and gives 0.
     */
    protected int getPayType() {
        try {
            return Integer.parseInt(payCode);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        return 0;
    }

    /**
     * Set only by handleInland; getItemId reads its AmountLimits and catches the exception when it
     * is null.
     */
    PayConfigs.Channel channel;
    /**
     * Maps 0 to 12 so a missing or invalid code takes that route; any other value is returned
     * unchanged.
     */
    private int getPayWay() {
        if (getPayType() == 0) {
            return 12;//google play
        }
        return getPayType();
    }

    /**
     * Both lookups call getPayChannelItemByPayCodeType with -1. When no channel is found, the
     * method shows the wait indicator, requests the dynamic key for PayConstants.MERCHANT_ID and
     * repeats the lookups in onSuccess.
     */
    private void handleInland(String money, String paramsConfigId) {
        channel = getAliChannel(getPayWay());
        if (channel == null) {
            channel = getChannel(getPayWay());
        }
        if (channel == null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showWait();
            }
            PayManager.getInstance().requestGetDynamicKey(PayConstants.MERCHANT_ID, new IDynamicListener() {
                @Override
                public void onFail() {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideWait();
                    }
                }

                @Override
                public void onSuccess() {
                    // The wait indicator is hidden in both callbacks. onFail does nothing else,
                    // and onSuccess navigates only if a channel is now found.
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideWait();
                    }
                    channel = getAliChannel(getPayWay());
                    if (channel == null) {
                        channel = getChannel(getPayWay());
                    }
                    if (channel != null) {
                        jumpToPay(money, paramsConfigId, getArouterPath(), channel.PayType, channel.PayId);
                    }
                }
            });
        } else if (channel != null) {
            jumpToPay(money, paramsConfigId, getArouterPath(), channel.PayType, channel.PayId);
        }
    }

    /**
     * Only codes 3 and 14 have a route here; any other code yields an empty path.
     */
    private String getArouterPath() {
        String basePath = "";
        switch (getPayWay()) {
            case 3: {
                basePath = "/cd_pay_alipay/pay/act";
                break;
            }
            case 14: {
                basePath = "/cd_pay_wechat/pay/act";
                break;
            }
        }
        return basePath;
    }

    /**
     * The four lookups below all pass the index as pay-code type with -1 as the second argument.
     */
    private PayConfigs.Channel getAliChannel(int index) {
        return PayManager.getInstance().getPayChannelItemByPayCodeType(index, -1);
    }


    private PayConfigs.Channel getWxChannel(int index) {
        return PayManager.getInstance().getPayChannelItemByPayCodeType(index, -1);
    }
    private PayConfigs.Channel getChannel(int index) {
        return PayManager.getInstance().getPayChannelItemByPayCodeType(index, -1);
    }
    private PayConfigs.Channel getGoogleChannel(int index) {
        return PayManager.getInstance().getPayChannelItemByPayCodeType(index, -1);
    }

    /**
     * A non-empty itemId is returned first. Otherwise the money string is compared with each
     * AmountLimit.Value: money "600" matches a limit whose Value is 600 and returns its ItemId. A
     * null channel, AmountLimits or money throws inside the try, is logged and gives an empty
     * string, and so does having no match.
     */
    protected String getItemId(String mPayMoney) {
        if (!TextUtils.isEmpty(itemId)) {
            return itemId;
        }

        try {
            Iterator<PayConfigs.AmountLimit> iterator = channel.AmountLimits.iterator();
            while (iterator.hasNext()) {
                PayConfigs.AmountLimit amountLimit = iterator.next();
                if (mPayMoney.equals(amountLimit.Value + "")) {
                    return amountLimit.ItemId;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }

    /**
     * Tries the lower-case key first and then the camel-case one; if both are empty, the second
     * lookup's value is returned as it is.
     */
    protected String getPageSource(NdAction.ActionEntity entity) {
        String p = "";
        try {
            p = entity.getParam("pagesource");
        } catch (Throwable e) {

        }
        try {
            if (TextUtils.isEmpty(p)) {
                p = entity.getParam("pageSource");
            }
        } catch (Throwable e) {
        }
        return p;
    }

    /**
     * A shop item id of "0", in any case, counts as no item and is cleared to an empty string,
     * while null stays null; the money argument is not read.
     */
    protected String getShopItemId(String mPayMoney) {
        if (!TextUtils.isEmpty(shopItemId) && shopItemId.equalsIgnoreCase("0")) {
            shopItemId = "";
        }
        return shopItemId;
    }

    private void jumpToPay(String money, String paramsConfigId, String arouterPath) {
        // SystemClock.elapsedRealtime() restarts at boot, so the stored time can only be compared
        // with readings taken since the same boot.
        Preferences.getInstance().putLong("LAST_RECHARGE_ACTION_TIME", SystemClock.elapsedRealtime());
        try {
            // Navigating with PAY_REQUEST_CODE returns the pay page's result to getActivity();
            // routing errors are logged.
            ARouter.getInstance()
                    .build(arouterPath)
                    .withString("itemId", getItemId(money))
                    .withString("shopItemId", getShopItemId(money))
                    .withString("money", money)
                    .withString("configId", paramsConfigId)
                    .withString("couponId", couponId)
                    .withString("pay_source", paySource)
                    .withString("page_source", pageSource)
                    .withString("custom_data", customData)
                    .withString("order_create_json", createJson)
                    .navigation(getActivity(), PayPushConstants.PAY_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from GoogleRechargeObservable so the action is not notified after its owner
        // is destroyed.
        GoogleRechargeObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 跳转到指定渠道的支付页面
     */
    private void jumpToPay(String money, String paramsConfigId, String arouterPath, int payType, int payId) {
        // Unlike the three-argument overload, this passes the channel's PayId and PayType, and it
        // does not record LAST_RECHARGE_ACTION_TIME or send page_source and order_create_json.
        try {
            ARouter.getInstance()
                    .build(arouterPath)
                    .withString("itemId", getItemId(money))
                    .withString("shopItemId", getShopItemId(money))
                    .withString("money", money)
                    .withString("configId", paramsConfigId)
                    .withString("couponId", couponId)
                    .withString("pay_source", paySource)
                    .withString("custom_data", customData)
                    .withInt("cd_pay_id", payId)
                    .withInt("cd_pay_type", payType)
                    .navigation(getActivity(), PayPushConstants.PAY_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Built by TrackHelper.buildRechargeJson in shouldUrlLoading; it stays empty until then.
     */
    private String createJson = "";

    private void toHuaweiPay(String money, String paramsConfigId) {
        // Registration comes before navigation so the notification from the pay page reaches
        // update, which then removes the observer.
        GoogleRechargeObservable.getInstance().addObserver(this);
        jumpToPay(money, paramsConfigId, "/cd_pay_huawei/pay");
    }

    private void toGooglePay(String money, String paramsConfigId) {
        GoogleRechargeObservable.getInstance().addObserver(this);
        jumpToPay(money, paramsConfigId,"/cd_pay_play_billing/pay");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only order results whose callerHashCode equals this object's hashCode are handled, so
        // other observers on the same OrderObservable skip them; the matching observer removes
        // itself before handling the result.
        if (observable instanceof OrderObservable) {
            OrderObservable orderObservable = (OrderObservable) observable;
            PayCreateOrderResult orderData = orderObservable.getOrderData();
            if (orderData.callerHashCode == this.hashCode()) {
                orderObservable.deleteObserver(this);
                handleThirdRecharge(orderData);
            }
        }
        // Every GoogleRechargeObservable notification counts as success, and the observer removes
        // itself first so paySuccess runs once per registration.
        if (observable instanceof GoogleRechargeObservable) {
            observable.deleteObserver(this);
            paySuccess();
        }
    }

    /**
     * 处理第三方支付---内部充值渠道回调
     */
    private void handleThirdRecharge(PayCreateOrderResult orderData) {
        // A null order shows the pay-failed toast; only ExecType 1 counts as success, and other
        // types do nothing.
        if (orderData == null) {
            Toaster.postLongRes(R.string.pay_failed);
            return;
        }
        if (orderData.ExecType == 1) {
            notifySuccess();
        }
    }

    private void paySuccess() {
        // The user data is refreshed through UserViewModel. ReaderActivity supplies it via
        // getViewModel and any other FragmentActivity via ViewModelProvider; other activities skip
        // the refresh but still notify.
        if (getActivity() instanceof ReaderActivity) {
            ReaderActivity readerActivity = (ReaderActivity) getActivity();
            UserViewModel userViewModel = readerActivity.getViewModel(UserViewModel.class);
            userViewModel.refreshUser();
        } else if (getActivity() instanceof FragmentActivity) {
            UserViewModel mUser = new ViewModelProvider((FragmentActivity) getActivity()).get(UserViewModel.class);
            mUser.refreshUser();
        }
        notifySuccess();
    }


    private void notifySuccess() {
        // Success is reported in up to three ways: a message with what 10000 handled on the
        // handler, a message with what 4 carrying js_callback when the handler is an
        // NdActionWebHandler, and a direct evaluateJavascript on the stored WebView.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 10000;
            // handleMessage is called directly, so this runs on the current thread rather than
            // being queued like the sendMessage below.
            handler.handleMessage(message);
        }
        if (handler instanceof NdActionWebHandler) {
            Bundle bundle = new Bundle();
            bundle.putString("js_callback", "javascript:rechargeCallback('1')");
            Message msg = Message.obtain(null, 4);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        if (webView != null) {
            webView.evaluateJavascript("javascript:rechargeCallback('1')", null);
        }
    }

    /**
     * Accepts itemid or itemId and returns an empty string for a null entity or when both are
     * empty, so the result is never null.
     */
    public static String getItemId(NdAction.ActionEntity entity) {
        if (entity == null) {
            return "";
        }
        String itemId = entity.getParam("itemid");
        if (TextUtils.isEmpty(itemId)) {
            itemId = entity.getParam("itemId");
        }
        if (TextUtils.isEmpty(itemId)) {
            return "";
        }
        return itemId;
    }

    /**
     * Collects the values and encodes them in build() as parameters of a "rechargecoin" action
     * string.
     */
    public static class Builder {
        private int code;
        private int money;
        private String itemId = "";
        private String shopItemId = "";
        /**
         * Left at 0 unless setConfigId is called, and written as configid in every built action.
         */
        private int configId;
        public String paySource;
        public String bookId;
        public int pickChannel;//用户指定的渠道
        public String customData;
        public String couponId = "";//代金券id

        public RechargeCoinNdAction.Builder setPaySource(String paySource) {
            this.paySource = paySource;
            return this;
        }

        public RechargeCoinNdAction.Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public RechargeCoinNdAction.Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public RechargeCoinNdAction.Builder setMoney(int money) {
            this.money = money;
            return this;
        }

        public RechargeCoinNdAction.Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public RechargeCoinNdAction.Builder setShopItemId(String shopItemId) {
            this.shopItemId = shopItemId;
            return this;
        }

        public RechargeCoinNdAction.Builder setCouponId(String couponId) {
            this.couponId = couponId;
            return this;
        }

        public RechargeCoinNdAction.Builder setConfigId(int configId) {
            this.configId = configId;
            return this;
        }

        public RechargeCoinNdAction.Builder setPickChannel(int pickChannel) {
            this.pickChannel = pickChannel;
            return this;
        }

        public String build() {
            NdAction.UrlBuilder bookUrlBuilder = new NdAction.UrlBuilder("rechargecoin");
            bookUrlBuilder.putParam("code", code);
            bookUrlBuilder.putParam(ActionKeys.COUPON_ID, couponId);
            bookUrlBuilder.putParam("money", money);
            bookUrlBuilder.putParam(ActionKeys.SHOP_ITEM_ID, shopItemId);
            bookUrlBuilder.putParam("configid", configId);
            bookUrlBuilder.putParam("itemid", itemId);
            bookUrlBuilder.putParam("paysource", paySource);
            bookUrlBuilder.putParam("customdata", customData);


            // When pickChannel is non-zero, it is also written under the paysource key, after
            // paySource.
            if (pickChannel != 0) {
                bookUrlBuilder.putParam("paysource", pickChannel);
            }

            // bookid is written last, whether or not setBookId was called.
            bookUrlBuilder.putParam("bookid", bookId);

            return bookUrlBuilder.build();
        }

        public RechargeCoinNdAction.Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }
    }


}
