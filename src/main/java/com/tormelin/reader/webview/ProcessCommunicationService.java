/*
 * Runs a bound service that receives Messenger commands, where each message's what code selects
 * the command. onCreate initialises the application first, then wraps a ServiceHandler in a static
 * Messenger that onBind hands to clients. The handler turns commands into work on this side: ad
 * preload and unload, storing and clearing a reward hash, opening settings or login on the
 * MainActivity found in ActivityStack, running an ndaction, starting order fixing and filling in
 * price data. Commands that answer send their reply through the sender's replyTo Messenger.
 */
package com.tormelin.reader.webview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.PayManager;
import com.tormelin.advertise.app.AdPreloadCache;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.advertise.app.AdRewardHolder;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.TransparentAuthActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessCommunicationService extends Service {
    /**
     *cmd=1,
     * 阅读器设置页弹出
     */
    public static final int MSG_SETTING_SCHEME = 1;
    /**
     * cmd=2
     * 保留
     */
    public static final int MSG_RESERVED_2 = 2;
    /**
     *cmd=3,
     * 容器发到主进程：数据=ndaction 相关格式字符串
     */
    public static final int MSG_NDACTION = 3;

    /**
     * 主进程发到子进程：数据=ndaction 相关格式字符串
     */
    public static final int MSG_NDACTION_RESULT = 4;

    /**
     * cmd=5,
     * 登录
     */
    public static final int MSG_LOGIN = 5;
    /**
     * cmd=6
     * 保留
     */
    public static final int MSG_RESERVED_6 = 6;

    /**
     * cmd=7
     * 保存当前的actHash值
     */
    public static final int MSG_SET_ACT_HASH = 7;

    /**
     * cmd=8
     * 与保存的actHash值相同时清除
     */
    public static final int MSG_CLEAR_ACT_HASH = 8;

    /**
     * cmd=9
     * 广告奖励的回调处理
     */
    public static final int MSG_NDACTION_EVENT_9 = 9;

    /**
     * cmd=16
     * 广告操作的事件通知
     */
    public static final int MSG_NDACTION_EVENT_16 = 16;
    /**
     * cmd=17, asks for the ads of the scene id in SCENE_ID_KEY to be preloaded.
     */
    public static final int MSG_AD_POSITION = 17;

    /**
     * cmd=18
     * 广告点击通知
     */
    public static final int MSG_AD_CLICK = 18;

    /**
     * 保留
     */
    public static final int MSG_RESERVED_19 = 19;

    /**
     * 补单服务
     */
    public static final int MSG_ORDER_FIX = 20;

    /**
     * 同步商品信息
     */
    public static final int MSG_PRICE_REPLY = 21;

    /**
     * Holds the ndaction URL string for MSG_NDACTION; both sides of the channel must use the same
     * key names.
     */
    public static final String NDACTION_KEY = "ndaction";
    public static final String JS_CALLBACK_KEY = "js_callback";
    /**
     * Holds the login JSON for MSG_LOGIN, which is passed unchanged to TransparentAuthActivity.
     */
    public static final String LOGIN_JSON_KEY = "login_json";
    /**
     * json的js的函数的name
     */
    public static final String JS_NAME_KEY = "js_name";
    /**
     * json的参数
     */
    public static final String JS_PARA_KEY = "js_para";

    /**
     * Int value read by MSG_SET_ACT_HASH and MSG_CLEAR_ACT_HASH.
     */
    public static final String ACT_HASH_KEY = "act_hash";

    public static final String DELAY_KEY = "delay";

    /**
     * Int ad position for MSG_AD_POSITION; a missing key reads as -1 and is ignored.
     */
    public static final String SCENE_ID_KEY = "scene_id";
    /**
     * Ad id for MSG_AD_CLICK; an empty id is ignored.
     */
    public static final String AD_ID_KEY = "ad_id";

    /**
     * JSON array string of price items, used both in a MSG_PRICE_REPLY request and in its reply.
     */
    public static final String ITEMS_KEY = "items";

    /**
     * Static, so every onBind returns the Messenger built in the latest onCreate.
     */
    private static Messenger messenger;

    private ServiceHandler handler;

    public ProcessCommunicationService() {
    }

    @Override
    public void onCreate() {
        // The application is initialised before the handler and Messenger are built, so the
        // commands handled later can use it.
        ApplicationReader.initApp(true);
        super.onCreate();
        // The handler is created in onCreate, which runs on the main thread, so every command is
        // handled on the main looper.
        handler = new ServiceHandler(getApplication());
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // All bound clients get the binder of the same Messenger, so they share one handler.
        return messenger.getBinder();
    }

    /**
     * Dispatches each incoming message by its what code; codes that have no case are ignored.
     */
    public static class ServiceHandler extends Handler {
        private Context appContext;

        public ServiceHandler(Context context) {
            context.getApplicationContext();
        }

        /**
         * Adds ratePrice and price strings from LocalPriceHelper to each item that has a non-empty
         * itemid and a positive rate, then sends the whole array back. For example, with one item
         * holding itemid a and rate 0.5 and another holding an empty itemid, the first gets both
         * fields and the second is returned unchanged. An item that throws is left as it was,
         * while a failure to parse the whole string sends no reply.
         */
        private void handlePriceItems(Bundle data, Messenger messenger) {
            if (data != null && messenger != null && data.containsKey(ITEMS_KEY)) {
                String str = data.getString(ITEMS_KEY);
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                if(TestConfig.getInstance().isDebug()) {
                    Toaster.showLong("formatPrice:"+str);
                }
                try {
                    JSONArray arr = new JSONArray(str);
                    int n = arr.length();
                    for (int i = 0; i < n; i++) {
                        try {
                            JSONObject jo = arr.getJSONObject(i);
                            String itemId = jo.optString("itemid");
                            if (TextUtils.isEmpty(itemId)) {
                                continue;
                            }
                            // A missing or non-numeric rate reads as -1.0, so it is skipped just
                            // like a zero or negative rate.
                            double rate = jo.optDouble("rate", -1.0);
                            if (rate <= 0) {
                                continue;
                            }
                            // The rate is narrowed to float before it is passed to the helper.
                            String originString = LocalPriceHelper.INSTANCE.getOriginString(itemId, (float)rate);
                            String priceString = LocalPriceHelper.INSTANCE.getPriceString(itemId);
                            jo.put("ratePrice",originString);
                            jo.put("price",priceString);
                        } catch (Throwable e) {
                        }
                    }
                    // The reply carries the same what code as the request, with the updated array
                    // under ITEMS_KEY.
                    Message msg = Message.obtain(null, MSG_PRICE_REPLY);
                    Bundle bundle = new Bundle();
                    bundle.putString(ITEMS_KEY, arr.toString());
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * In debug config this also shows the position in a toast; the preload is scheduled either
         * way.
         */
        private void loadAdPosition(int position) {
            if(TestConfig.getInstance().isDebug()) {
                Toaster.showLong("加载广告:position :"+position);
            }
            AdPreloadHelper.schedulePreload(position);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.getData creates an empty Bundle when the sender set none, so missing keys
            // fall back to the defaults used below.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_AD_CLICK: {
                    if (data != null) {
                        String adId = data.getString(AD_ID_KEY);
                        if (!TextUtils.isEmpty(adId)) {
                            // An ad that has been clicked is removed from the preload cache by its
                            // id.
                            AdPreloadCache.unloadAd(adId);
                        }
                    }
                }
                break;
                case MSG_AD_POSITION: {
                    if (data != null) {
                        // -1 stands for a missing scene id and skips the preload.
                        int position = data.getInt(SCENE_ID_KEY,-1);
                        if(position != -1) {
                            loadAdPosition(position);
                        }
                    }
                }
                break;
                case MSG_SET_ACT_HASH: {
                    if (data != null && data.containsKey(ACT_HASH_KEY)) {
                        // Overwrites any earlier value; if the key holds something other than an
                        // int, 0 is stored.
                        AdRewardHolder.currentPositionId = data.getInt(ACT_HASH_KEY, 0);
                    }
                }
                break;
                case MSG_CLEAR_ACT_HASH: {
                    if (data != null && data.containsKey(ACT_HASH_KEY)) {
                        int clearHash = data.getInt(ACT_HASH_KEY, 0);
                        // Clears only when the value matches, so a clear carrying another hash
                        // keeps the newer one. For example, with 42 stored, a clear with 17 keeps
                        // 42 and a clear with 42 sets 0.
                        if (AdRewardHolder.currentPositionId == clearHash) {
                            // 当前保存的值与收到的同一个值，把他清空
                            AdRewardHolder.currentPositionId = 0;
                        }
                    }
                }
                break;
                case MSG_SETTING_SCHEME:{// 设置scheme
                    // Only a MainActivity that is a FragmentActivity can show the schemes;
                    // otherwise the message is dropped.
                    Activity activity = ActivityStack.getInstance().findActivity(MainActivity.class);
                    if (activity instanceof FragmentActivity) {
                        SettingSchemeHelper.showSchemesForActivity((FragmentActivity) activity);
                    }
                    break;
                }
                case MSG_LOGIN:{// 登录
                    if (data != null) {
                        String loginJson = data.getString(LOGIN_JSON_KEY);
                        if (TextUtils.isEmpty(loginJson)) {
                            break;
                        }
                        try {
                            // The sender's replyTo is put into the intent, so
                            // TransparentAuthActivity receives the Messenger of the process that
                            // asked for the login.
                            Messenger senderMessenger = msg.replyTo;
                            // If no MainActivity is on the stack, building or starting the intent
                            // throws, and the exception is caught and logged, so no login starts.
                            ComponentActivity activity = (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(TransparentAuthActivity.EXTRA_LOGIN_JSON, loginJson);
                            bundle.putParcelable(TransparentAuthActivity.EXTRA_REPLAY_TO, senderMessenger);

                            Intent intent = new Intent(activity, TransparentAuthActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, 100012);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }
                    break;
                }
                case MSG_NDACTION: {// 发送action
                    Activity activity =ActivityStack.getInstance().findActivity(MainActivity.class);
                    if (activity instanceof BaseActivity && msg.getData() instanceof Bundle) {
                        Bundle bundleData = msg.getData();
                        NdAction.ActionEntity action = NdAction.ActionEntity.fromUrl(bundleData.getString(NDACTION_KEY));
                        // When the sender included an act hash, it is added to the action's
                        // parameters as a string; -1 means none was sent.
                        int actHash = bundleData.getInt(AdRewardHolder.ACT_HASH_CODE_KEY, -1);
                        if (action != null && actHash != -1) {
                            action.putParam(AdRewardHolder.ACT_HASH_CODE_KEY, String.valueOf(actHash));
                        }
                        // Captured for the anonymous handler below, which sends results back to
                        // this sender.
                        Messenger messenger = msg.replyTo;
                        // Action results come back as messages to this handler. Codes 16, 9 and 4
                        // are each copied with their data into a new message of the same code for
                        // the sender, and other codes are ignored.
                        NdActionRunner.create((BaseActivity) activity).handleEntityWith(action, new NdActionWebHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case MSG_NDACTION_EVENT_16: {
                                        try {
                                            if (messenger != null) {
                                                Message resultMsg = Message.obtain(null, MSG_NDACTION_EVENT_16);
                                                // A new Message is obtained with the same data
                                                // instead of forwarding msg itself; send failures
                                                // are only logged.
                                                resultMsg.setData(msg.getData());
                                                messenger.send(resultMsg);
                                            }
                                        } catch (Throwable ex) {
                                            LogUtils.logError(ex);
                                        }
                                    }
                                    break;
                                    case MSG_NDACTION_EVENT_9: {
                                        try {
                                            if (messenger != null) {
                                                Message resultMsg = Message.obtain(null, MSG_NDACTION_EVENT_9);
                                                resultMsg.setData(msg.getData());
                                                messenger.send(resultMsg);
                                            }
                                        } catch (Throwable ex) {
                                            LogUtils.logError(ex);
                                        }
                                    }
                                    break;
                                    case MSG_NDACTION_RESULT: {
                                        try {
                                            if (messenger != null) {
                                                Message resultMsg = Message.obtain(null, MSG_NDACTION_RESULT);
                                                resultMsg.setData(msg.getData());
                                                messenger.send(resultMsg);
                                            }
                                        } catch (Throwable ex) {
                                            LogUtils.logError(ex);
                                        }
                                    }
                                    break;
                                }
                            }
                        });
                    }
                    break;
                }
                case MSG_ORDER_FIX: {
                    // Starts order fixing with a fixed argument; the message carries no other
                    // data.
                    PayManager.orderFixService("5");
                    break;
                }
                case MSG_PRICE_REPLY: {
                    // The reply goes to msg.replyTo; without a replyTo, handlePriceItems does
                    // nothing.
                    handlePriceItems(data,msg.replyTo);
                    break;
                }
            }
        }
    }
}
