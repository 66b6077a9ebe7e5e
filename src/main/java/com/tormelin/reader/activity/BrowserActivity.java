/*
 * Hosts a BrowserFragment web page and answers its JavaScript bridge calls by relaying them over
 * Messenger IPC to ProcessCommunicationService. The anonymous WebCallback built in initView routes
 * JS method calls, ndaction links and analytics events into this activity through a weak
 * reference. Outgoing requests go through sendToService once the idle-time bind has connected;
 * replies come back through WebHandler, which injects JavaScript into the fragment or shows and
 * hides the wait indicator. The service gets this activity's hashCode on connect and on each
 * resume, and that value is cleared on pause.
 */
package com.tormelin.reader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import app.net.RequestUrlBuilder;

import com.tormelin.advertise.app.AdRewardHolder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.component.core.CDComponent;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.reader.fragment.BrowserFragment;
import com.tormelin.reader.utils.BundleUtils;
import com.tormelin.reader.webview.ProcessCommunicationService;
import com.tormelin.reader.webview.WebCallback;
import com.jr.cdxs.ereader.R;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.Base64Codec;

import reader.changdu.com.reader.databinding.ActBrowserLayoutBinding;

/**
 * WebView activity that delegates its WebView to a BrowserFragment.
 *
 * All JS call handling (price conversion, ad loading, facebook login,
 * NdAction dispatch, analytics events, etc.) is implemented here and
 * injected into the fragment via the WebCallback interface.
 */
public class BrowserActivity extends BaseViewModelActivity<ActBrowserLayoutBinding> {

    /**
     * Intent extra key for the language id that start writes and onCreate reads; it is a public
     * static field that is not final.
     */
    public static String landIdKey = "landId";

    public static String parseUrlKey = "parse_url";
    /**
     * Created in initView; WebHandler and sendConvertedItems call it with no null check, so they
     * rely on initView having built it.
     */
    private BrowserFragment browserFragment;
    private com.tormelin.reader.webview.WebCallback webCallback;

    private Messenger replyMessenger;
    private Messenger serviceMessenger;
    /**
     * Holds the result of bindService and is set true again on connect; it stays true after
     * onServiceDisconnected, so unbindProcessService still unbinds a connection that has dropped.
     */
    private boolean serviceBound;

    /**
     * Set by handleNdActionLink for check-in or recharge links, and read only in onDestroy.
     */
    private boolean pendingCheckinNotify = false;

    /**
     * Runs on the looper of the thread that constructs it, which is the main thread when
     * ensureReplyMessenger is called from onServiceConnected. It holds the activity through a
     * SoftReference and checks it before each use.
     */
    public static class WebHandler extends Handler implements Serializable {

        private SoftReference<BrowserActivity> act;

        public WebHandler(BrowserActivity context) {
            act = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ProcessCommunicationService.MSG_NDACTION_RESULT:
                    if(act != null && act.get() != null) {

                        BrowserActivity inst = act.get();
                        if (ActivityUtils.isInvalid(inst)) {
                            return;
                        }

                        if(inst.viewBinding != null) {
                            Bundle bd = msg.getData();

                            if (null != bd) {
                                // The service returns the script to run under "js_callback", and
                                // it goes to loadUrlDirect as is; an empty value is ignored.
                                String js = bd.getString("js_callback");
                                if (!TextUtils.isEmpty(js)) {
                                    inst.browserFragment.loadUrlDirect(js);
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    BrowserActivity inst6 = act.get();
                    if (ActivityUtils.isInvalid(inst6)) {
                        return;
                    }

                    if (inst6.viewBinding != null) {
                        Bundle bd = msg.getData();
                        if (null != bd) {
                            String jsName = bd.getString("js_name");
                            String jsPara = bd.getString("js_para");
                            if (!TextUtils.isEmpty(jsName)) {
                                // Parameters arrive as one pipe-delimited string, for example
                                // "a|b|3" becomes the three string arguments "a", "b" and "3";
                                // numbers are not converted.
                                String[] paras = jsPara.split("\\|");
                                Object[] array = new Object[paras.length];
                                for (int i= 0; i<paras.length;i++) {
                                    array[i] = paras[i];
                                }
                                inst6.browserFragment.runJsFunction(jsName, array);
                            }
                        }
                    }
                    break;
                case ProcessCommunicationService.MSG_NDACTION_EVENT_9:
                    if(act != null && act.get() != null) {
                        act.get().showWait();
                    }

                    break;
                case ProcessCommunicationService.MSG_NDACTION_EVENT_16:
                    if(act != null && act.get() != null) {
                        Bundle bd = msg.getData();
                        if (null != bd) {
                            // The hide is scheduled before showWait is called, so the indicator
                            // closes on its own after the given delay (0 when absent).
                            long delayMills = bd.getLong("delay", 0);
                            act.get().delayHideWait(delayMills);
                        }
                        act.get().showWait();
                    }
                    break;
                // The same constant is used as the request code in requestPriceConversion, so the
                // reply comes back with the request's what value.
                case ProcessCommunicationService.MSG_PRICE_REPLY:
                    if(act == null || act.get() == null) {
                        return;
                    }

                    if(!ActivityUtils.isInvalid(act.get())) {
                        Bundle data = msg.getData();
                        act.get().sendConvertedItems(data);
                    }
                    break;
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_browser_layout;
    }

    @Override
    protected ActBrowserLayoutBinding bindView(View view) {
        return ActBrowserLayoutBinding.bind(view);
    }

    @Override
    protected ActBrowserLayoutBinding inflateBinding() {
        return ActBrowserLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

        WeakReference<BrowserActivity> activityRef = new WeakReference<>(this);


        // The callback captures only activityRef, so the fragment's delegate does not keep a
        // destroyed activity alive; each method returns a neutral value once it is collected.
        webCallback = new com.tormelin.reader.webview.WebCallback() {

            @Override
            public HashMap handleJsRequest(String methodName, JSONObject jsRequestParamJson) {

                if(activityRef.get() == null) {
                    return null;
                }

                return activityRef.get().dispatchJsMethod(methodName, jsRequestParamJson);
            }

            @Override
            public void trackEvent(String eventId, Map<String, ?> properties) {

                if (activityRef.get() == null) {
                    return;
                }

                activityRef.get().reportEvent(eventId, properties);

            }

            @Override
            public boolean executeNdAction2(WebView view, String url) {

                if(activityRef.get() == null) {
                    return false;
                }

                return activityRef.get().handleNdActionLink(url);
            }

            @Override
            public void onCodeReceived(int code, HashMap eventProperties) {
                if (activityRef.get() == null) {
                    return;
                }

            }
        };


        try {
            // Create browser fragment
            browserFragment = new BrowserFragment();
            Bundle bd = new Bundle();
            // The fragment receives every extra from the launching intent, including url,
            // parse_url and landId, plus showBack set to true.
            bd.putAll(getIntent().getExtras());
            bd.putBoolean("showBack", true);
            browserFragment.setArguments(bd);
            browserFragment.delegate = webCallback;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_group, browserFragment);
            fragmentTransaction.commit();
        } catch (Throwable ex){
            finish();
        }


        // Binding waits until the main queue first goes idle. Until the service connects,
        // serviceMessenger is null and every sendToService call, including the first onResume
        // notification, is dropped.
        Looper.myQueue().addIdleHandler(() -> bindServiceWhenIdle(activityRef));
    }

    /**
     * Binds the process service once the main thread is idle; returns false so it runs only once.
     */
    private static boolean bindServiceWhenIdle(WeakReference<BrowserActivity> reference) {
        BrowserActivity inst = reference.get();
        if(ActivityUtils.isInvalid(inst)) {
            return false;
        }

        inst.bindProcessService();
        return false;
    }

    /**
     * Stores the raw URL under "url" and, under parseUrlKey, the result of passing it to
     * CDWebView.parseHtmlUrl with the send-id parameters from RequestUrlBuilder. landId is stored
     * so onCreate can apply it.
     */
    public static void start(Context act, String url, int landId){
        Intent intent = new Intent(act, BrowserActivity.class);
        intent.putExtra("url", url);
        String parseUrl = CDWebView.parseHtmlUrl(url, RequestUrlBuilder.buildSendIdParams(act));
        intent.putExtra(parseUrlKey, parseUrl);
        intent.putExtra(landIdKey, landId);
        act.startActivity(intent);
    }

    /**
     * Create a reply messenger that delivers IPC responses back to our WebHandler.
     */
    public void ensureReplyMessenger() {
        // Created lazily and nulled in onServiceDisconnected, so a reconnect builds a fresh
        // WebHandler while one connection reuses the same Messenger.
        if (replyMessenger == null) {
            replyMessenger = new Messenger(new BrowserActivity.WebHandler(this));
        }
    }

    /**
     * Handle a NdAction link (ndaction:// deep link) from the WebView.
     * Tracks whether the link is a check-in or recharge action so the service is notified on destroy.
     * Also forwards the action to the service process.
     */
    public boolean handleNdActionLink(String url) {
        // The initial answer comes from NdAction.isSupportNdAction. Any URL that begins with
        // "ndaction:" and parses into an ActionEntity is then reported as supported regardless of
        // that check.
        boolean support = NdAction.isSupportNdAction(url);

        // Detect check-in / recharge actions
        if (url.indexOf("ndaction:") == 0) {
            NdAction.ActionEntity param = NdAction.ActionEntity.fromUrl(url);
            if (param != null) {
                // Action names are compared without regard to case, so "ToCheckInCard" also sets
                // the flag.
                if (param.getAction().equalsIgnoreCase("tocheckincard") ||
                    param.getAction().equalsIgnoreCase("rechargecoin")) {
                    pendingCheckinNotify = true;
                }
                support = true;
            }
        }

        // Send to service process, throttled per link
        if (ClickUtils.canClick(url, 2000)) {
            Bundle bd = new Bundle();
            bd.putString("ndaction", url);
            // The message carries this activity's hashCode under AdRewardHolder.ACT_HASH_CODE_KEY
            // and names replyMessenger as replyTo, so MSG_NDACTION_RESULT and the wait messages
            // come back to WebHandler.
            bd.putInt(AdRewardHolder.ACT_HASH_CODE_KEY, hashCode());
            Message msg = Message.obtain(null, ProcessCommunicationService.MSG_NDACTION);
            msg.setData(bd);
            msg.replyTo = replyMessenger;
            sendToService(msg);
        }

        return support;
    }

    /**
     * Track an analytics event forwarded from the WebView's JS layer.
     */
    public void reportEvent(String eventId, Map<String, ?> properties) {
        // When properties is null nothing is reported; otherwise the map is converted to a Bundle
        // for the analytics dispatcher.
        if (properties != null) {
            Bundle bd = BundleUtils.toBundle(properties);

            AnalyticsLoader.createDispatcher().onEvent(getContext(), eventId, bd);
        }
    }

    /**
     * Central JS method dispatcher. Routes JS bridge calls to the appropriate handler.
     */
    public HashMap dispatchJsMethod(String methodName, JSONObject jsRequestParamJson) {
        // Unrecognised method names fall through and do nothing. Every branch returns null, so
        // results reach JavaScript only through later IPC replies such as nativeOnResponse.
        switch (methodName) {
            case "price_convertFromItemId":
                requestPriceConversion(jsRequestParamJson);
                break;
            case "ad_preloadBySceneId":
                preloadAdScene(jsRequestParamJson);
                break;
            case "ad_unloadById":
                unloadAd(jsRequestParamJson);
                break;
            case "facebookAuthorize":
                sendLoginRequest(jsRequestParamJson);
                break;
        }
        return null;
    }

    // ---- Service connection ----

    public void bindProcessService() {
        Intent intent = new Intent(getContext(), ProcessCommunicationService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Send a Message to the service process; does nothing while not connected.
     */
    public void sendToService(Message msg) {
        // Messages are dropped rather than queued while disconnected; send failures such as a dead
        // service process are logged and swallowed.
        if (serviceMessenger == null) return;
        try {
            serviceMessenger.send(msg);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The reply messenger must exist before any request that sets replyTo is sent, or
            // replies would have nowhere to go.
            ensureReplyMessenger();
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            // Send 7 (activity resumed)
            Message msg = Message.obtain(null, ProcessCommunicationService.MSG_SET_ACT_HASH);
            Bundle bd = new Bundle();
            // The hash is sent on connect as well as in onResume, because a resume that happened
            // before the connection had its message dropped.
            bd.putInt("act_hash", BrowserActivity.this.hashCode());
            msg.setData(bd);
            sendToService(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            replyMessenger = null;
        }
    };

    public void unbindProcessService() {
        // serviceBound prevents unbinding a connection whose bind request was never accepted.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    // ---- IPC message request helpers ----

    /**
     * Facebook login: forward the JS request to the service process.
     */
    private void sendLoginRequest(JSONObject jsRequestParamJson) {
        Message message = Message.obtain(null, ProcessCommunicationService.MSG_LOGIN);
        Bundle data = new Bundle();
        data.putString("login_json", jsRequestParamJson.toString());
        message.setData(data);
        message.replyTo = replyMessenger;
        sendToService(message);
    }

    /**
     * Price conversion: extract "itemids" from JS request, send to service,
     * which replies with message 21 → sendConvertedItems.
     */
    private void requestPriceConversion(JSONObject jsRequestParamJson) {
        if (jsRequestParamJson == null) return;

        JSONArray itemIdList = null;
        try {
            itemIdList = jsRequestParamJson.getJSONArray("itemids");
            if (itemIdList == null) return;
        } catch (JSONException ex) {
            return;
        }

        Message message = Message.obtain();
        message.what = ProcessCommunicationService.MSG_PRICE_REPLY;
        message.replyTo = replyMessenger;
        Bundle data = new Bundle();
        data.putString("items", itemIdList.toString());
        message.setData(data);
        sendToService(message);
    }

    /**
     * Called from handleMessage when the price conversion reply arrives.
     * Calls JS "nativeOnResponse" with the result.
     */
    public void sendConvertedItems(Bundle bundle) {
        if(bundle == null) {
            return;
        }

        if (!bundle.containsKey("items")) {
            return;
        }

        // The service's reply uses the same "items" key as the request; a missing or empty value
        // sends nothing to JavaScript.
        String itemIbs = bundle.getString("items");
        if (TextUtils.isEmpty(itemIbs)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(itemIbs);
            JSONObject response = new JSONObject();
            response.put("itemids", jsonArray);

            JSONObject result = new JSONObject();
            result.put("requestId", "price_convertFromItemId");
            result.put("respData", Base64Codec.encode(response.toString().getBytes()));

            browserFragment.runJsFunction("nativeOnResponse", result.toString());
        } catch (Throwable ignored) {}
    }

    /**
     * Preload an ad scene by ID.
     */
    private void preloadAdScene(JSONObject jsRequestParamJson) {
        // -1 marks "no usable scene id", so a scene id that really is -1 is treated as absent as
        // well.
        int sceneId = -1;

        Object obj = null;
        try {
            // JSONObject.get throws when the key is missing; that is logged and obj stays null.
            obj = jsRequestParamJson.get("sceneId");
        } catch (Throwable e) {
            LogUtils.logError(e);
        }

        if (obj != null) {
            if (obj instanceof Integer) {
                sceneId = (Integer) obj;
            } else if (obj instanceof String){
                try {
                    sceneId = Integer.parseInt((String) obj);
                } catch (Throwable e) {
                    LogUtils.logError(e);
                }
            } else {
                // Other types such as Long or Double fail this cast, and the ClassCastException is
                // logged, leaving -1.
                try {
                    sceneId = (Integer) obj;
                } catch (Throwable e) {
                    LogUtils.logError(e);
                }
            }
        }

        if(sceneId == -1) {
            return;
        }

        // No replyTo is set, so no reply is routed back to WebHandler for this request.
        Message message = Message.obtain();
        message.what = ProcessCommunicationService.MSG_AD_POSITION;
        Bundle data = new Bundle();
        data.putInt("scene_id", sceneId);
        message.setData(data);
        sendToService(message);
    }

    /**
     * Unload a specific ad by ad ID.
     */
    private void unloadAd(JSONObject jsRequestParamJson) {
        String adId = null;
        try {
            // optString returns an empty string for a missing key, so the emptiness check below
            // covers both missing and blank ids.
            adId = jsRequestParamJson.optString("adId");
        } catch (Throwable e) {
            LogUtils.logError(e);
        }

        if(TextUtils.isEmpty(adId)) {
            return;
        }

        Message message = Message.obtain();
        message.what = 18;
        Bundle data = new Bundle();
        data.putString("ad_id", adId);
        message.setData(data);
        sendToService(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The language id is applied before super.onCreate, so anything set up by the base
            // class already sees it. A value of 0 or below leaves the global settings unchanged.
            int landId = getIntent().getIntExtra(landIdKey, 0);
            if (landId > 0) {
                AppConfig.langId = landId;
                CDComponent.getInstance().setLangId(landId);
            }
            super.onCreate(savedInstanceState);
        } catch (Exception ex) {
            finish();
        }
    }

    @Override
    protected boolean useDynamicResource() {
        return false;
    }

    /**
     * Forward activity results to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (browserFragment != null) {
            browserFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Notify the service if a check-in or recharge action was opened from this page
        if (pendingCheckinNotify) {
            // This notification goes out before unbindProcessService, while serviceMessenger is
            // still set, and only if a check-in or recharge link was opened.
            sendToService(Message.obtain(null, 20));
        }

        if (webCallback != null) {
            webCallback = null;
        }
        unbindProcessService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clears the hash that onResume and onServiceConnected set, using the same hashCode value.
        Message message = Message.obtain(null, ProcessCommunicationService.MSG_CLEAR_ACT_HASH);
        Bundle data = new Bundle();
        data.putInt("act_hash", hashCode());
        message.setData(data);
        sendToService(message);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent after super.onResume, so on the first resume it is usually dropped before the
        // service connects, and onServiceConnected sends it instead.
        Message message = Message.obtain(null, ProcessCommunicationService.MSG_SET_ACT_HASH);
        Bundle data = new Bundle();
        data.putInt("act_hash", hashCode());
        message.setData(data);
        sendToService(message);
    }
}
