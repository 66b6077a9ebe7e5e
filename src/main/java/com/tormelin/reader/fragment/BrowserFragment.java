/*
 * Hosts a WebView page inside a fragment, loading a welfare-center or caller-supplied URL and
 * answering requests that the page's JavaScript sends back through a JS interface. initView
 * configures the WebView, installs the JS interface, the download listener, the web and chrome
 * clients, and then either loads the page or stores it until onResume when a subclass asks for a
 * deferred load. Page events pass through a thin installed WebViewClient that forwards to the
 * pageClient field, which holds the real handling. JS requests go to handleJsRequest, trackEvent
 * and executeNdAction2, which hand the work to the delegate whenever the app is not in reader mode
 * and a delegate is set. File-chooser callbacks are kept in fields until onActivityResult delivers
 * the picked URIs.
 */
package com.tormelin.reader.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.app.AdPreloadCache;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.ResponseCache;
import com.tormelin.common.record.ScreenRecorder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.SslHelper;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.common.WebJsBridge;
import com.tormelin.reader.common.ExternalLinkHelper;
import com.tormelin.reader.utils.BundleUtils;
import com.tormelin.reader.view.EventTracker;
import com.tormelin.reader.webview.WebViewCallback;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.AuthCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reader.changdu.com.reader.databinding.ActivitySimpleBrowserBinding;
import shareapi.ShareApiFactory;
import app.net.RequestUrlBuilder;

public class BrowserFragment extends BaseFragment<ActivitySimpleBrowserBinding> implements WebViewCallback {
    /**
     * Request code shared by openFileChooser and onActivityResult; any result with another code is
     * left to the share API and the superclass.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * When set and the app is not in reader mode, JS requests, event tracking and nd actions are
     * passed to this object instead of being handled here; onDestroy clears it.
     */
    public WebViewCallback delegate;
    /**
     * Created in initView only in reader mode, so it stays null otherwise and every use is
     * null-checked.
     */
    ChangduShareApi shareApi;
    public int pageIndex = -1;
    /**
     * Holds the actual page-event handling; the client installed on the WebView forwards to it,
     * and onDestroyView nulls it so forwarding stops.
     */
    private WebViewClient pageClient;
    private WebJsBridge jsBridge;
    /**
     * True between onFragmentShown and onFragmentHidden; onPageLoaded reports visibility to the
     * WebView only while this is set.
     */
    private boolean isResumed = false;
    private FileListener fileListener;
    /**
     * URL and local file path kept by initView when isDeferredLoad() is true, loaded and cleared
     * by the next onResume.
     */
    private String pendingUrl;
    private String pendingFilePath;
    private ValueCallback<Uri> fileCallback; // WebView file chooser callback
    private ValueCallback<Uri[]> filesCallback; // WebView file chooser callback

    /**
     * Grants platform access using CDWebJSInterface.
     */
    private void grantPlatformAccess(JSONObject jsRequestParamJson) {
        // Without the share API (non-reader mode) the request is dropped and no JS callback is
        // made.
        if (shareApi != null) {
            shareApi.getPlatformInfo(getActivity(), 901, new AuthCallback() {
                @Override
                public void onComplete(int platform, int action, Map<String, String> bundle) {
                    // The auth result can arrive after the screen has closed, so nothing is sent
                    // to the page then.
                    if (ActivityUtils.isActivityGone(getActivity())) {
                        return;
                    }
                    String userId = bundle.get("uid");// 用户ID
                    String accessToken = bundle.get("accessToken");
                    // Providers differ in key spelling; "accessToken" is tried first and
                    // "access_token" only when the first is null or empty.
                    if (TextUtils.isEmpty(accessToken)) {
                        accessToken = bundle.get("access_token");
                    }
                    // Only a successful authorization calls back into the page; onError and
                    // onCancel show a toast and leave the JS callback unanswered.
                    invokeJsCallback(jsRequestParamJson, userId, accessToken);
                }

                @Override
                public void onError(int platform, int action, Throwable error) {
                    Toaster.postLongText(platform + getString(R.string.grant_failed) + error.getMessage());
                }

                @Override
                public void onCancel(int platform, int action) {
                    Toaster.postLongRes(R.string.grant_cancel);
                }
            });
        }
    }

    /**
     * Gets the welfare center URL.
     *
     * @return The welfare center URL.
     */
    private String getWelfareCenterUrl() {
        // Resolves the start URL in priority order: the user's bonusLink URL, then the cached
        // response's URL, then the bundled bonus_url string resource; each step runs only while
        // the result is still empty.
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        String welfareCenterUrl = "";

        // 优先尝试从用户信息对直接获取WelfareCenterUrl
        if (userInfoData != null && TextUtils.isEmpty(welfareCenterUrl)) {
            if (userInfoData.bonusLink != null && !TextUtils.isEmpty(userInfoData.bonusLink.welfareCenterUrl)) {
                welfareCenterUrl = userInfoData.bonusLink.welfareCenterUrl;
            }
        }

        // 尝试从缓存的响应中获取WelfareCenterUrl
        Response_12041 response = ResponseCache.getInstance().getResponse();
        if (response != null && TextUtils.isEmpty(welfareCenterUrl)) {
            welfareCenterUrl = response.welfareCenterUrl;
        }

        if (TextUtils.isEmpty(welfareCenterUrl)) {
            welfareCenterUrl = ResourceExtractor.getString2(R.string.bonus_url);
        }

        return welfareCenterUrl;
    }

    /**
     * Adds local prices to each entry of the "itemids" array and returns that same array, changed
     * in place. For {"itemid":"p1","rate":0.5} the entry gains "ratePrice" from
     * getOriginString("p1", 0.5f) and "price" from getPriceString("p1"). A null request or a
     * missing "itemids" key yields null.
     */
    private JSONArray convertItemPrices(JSONObject jsRequestParamJson) {
        if (jsRequestParamJson == null) {
            return null;
        }

        JSONArray itemArr;
        try {
            itemArr = jsRequestParamJson.getJSONArray("itemids");
        } catch (JSONException e) {
            CrashReporter.report(e);
            return null;
        }

        final int itemCount = itemArr.length();
        for (int i = 0; i < itemCount; i++) {
            try {
                JSONObject item = itemArr.getJSONObject(i);
                String productId = item.optString("itemid");
                if (TextUtils.isEmpty(productId)) {
                    CrashReporter.report(new IllegalArgumentException("itemid cannot be empty"));
                    continue;
                }
                // A missing rate defaults to -1, so it is skipped by the same check as a zero or
                // negative rate.
                double rate = item.optDouble("rate", -1);
                // Entries with an empty itemid or a non-positive rate are reported and left
                // unchanged; the loop goes on with the next entry.
                if (rate <= 0) {
                    CrashReporter.report(new IllegalArgumentException("rate must be greater than 0"));
                    continue;
                }
                String originPrice = LocalPriceHelper.INSTANCE.getOriginString(productId, (float) rate);
                String price = LocalPriceHelper.INSTANCE.getPriceString(productId);
                item.put("ratePrice", originPrice);
                item.put("price", price);
            } catch (JSONException ignore) {
                CrashReporter.report(ignore);
            } catch (IllegalArgumentException ignore) {
                CrashReporter.report(ignore);
            } catch (Throwable ignore) {
                CrashReporter.report(ignore);
            }
        }

        return itemArr;
    }

    private void invokeJsCallback(JSONObject jsonObject, String uid, String token) {
        if (ActivityUtils.isActivityGone(getActivity())) {
            return;
        }

        try {
            // An absent or empty function name reaches runJsFunction, which then returns without
            // running anything.
            String functionName = jsonObject.optString("jsfunctionname", ""); //js 回调函数名,如果不设置或设置为空字符串则不做回调
            runJsFunction(functionName, uid, token);
        } catch (Exception e) {
            LogUtils.printError(e);
        }
    }

    /**
     * Always returns true, so the WebView never loads a URL on its own: nd actions go first, then
     * links an external app can open, and anything else is loaded into this same view.
     */
    private boolean handleUrlLoad(WebView view, String url) {
        if (view == null) {
            return true;
        }

        if (executeNdAction2(view, url)) {
            return true;
        }

        if (shouldLaunchExternal(url)) {
            return true;
        }

        view.loadUrl(url);
        // Each loadUrl in this class is paired with this call so the Sensors Analytics JS bridge
        // hook sees the same URL.
        JSHookAop.loadUrl(view, url);
        return true;
    }

    private void onPageLoaded(WebView view) {
        if (view == null) {
            return;
        }

        try {
            // The navigation bar takes the title the page reported when loading finished.
            binding.navigationBar.setTitle(view.getTitle());
        } catch (Exception e) {
            LogUtils.printError(e);
        }

        // Pages that finish loading while the fragment is hidden are not reported visible;
        // onFragmentShown does that later.
        if (isResumed) {
            notifyWebViewVisible();
        }
    }

    private void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (view == null) {
            return;
        }

        // The decision to proceed or cancel is left to SslHelper; the handler is always answered
        // with one of the two.
        if (SslHelper.shouldProceedSsl(view, error)) {
            handler.proceed();
        } else {
            handler.cancel();
        }
        view.requestFocus();
    }

    private void reportWebError(int errorCode, String description, String failingUrl) {
        try {
            HashMap<String, Object> param = new HashMap<>();
            param.put("url", failingUrl);
            // URLs starting with "intent" are not reported. A null failingUrl throws here and is
            // swallowed by the catch below, so nothing is reported.
            if (failingUrl.startsWith("intent")) {
                return;
            }
            // A detached fragment gets no report, since the current screen is read from the
            // recorder while the fragment is shown.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            AnalyticsReporter.reportBizEvent(
                    "WebViewError",
                    String.valueOf(errorCode),
                    description,
                    ScreenRecorder.getInstance().getCurrentScreen(),
                    "",
                    param
            );
        } catch (Throwable ignore) {
            LogUtils.printError(ignore);
        }
    }

    private void loadPage(String urlParams, String filePath) {
        // The local file is used only when a path is given and hasLocalFile() agrees; otherwise
        // the URL is loaded. setFirstUrl and onLoadPrepared run before loading, and the boolean
        // tells the subclass hook which branch was taken.
        if (!TextUtils.isEmpty(filePath) && hasLocalFile()) {
            binding.webview.setFirstUrl(filePath);
            onLoadPrepared(true, urlParams, filePath);
            binding.webview.loadUrl(filePath);
            JSHookAop.loadUrl(binding.webview, filePath);
        } else {
            binding.webview.setFirstUrl(urlParams);
            onLoadPrepared(false, urlParams, filePath);
            binding.webview.loadUrl(urlParams);
            JSHookAop.loadUrl(binding.webview, urlParams);
        }
    }

    private void notifyWebViewVisible() {
        if (!isAdded() || binding == null) {
            return;
        }
        // A WebView that is not on screen, for example under another view or in a hidden parent,
        // is not told it became visible.
        if (!binding.webview.isShown()) {
            return;
        }
        try {
            binding.webview.notifyVisible(true);
        } catch (Exception e) {
            LogUtils.printError(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Handles only the multi-URI callback from onShowFileChooser; the single-URI callback is
        // answered in onActivityResult.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filesCallback == null) {
            return;
        }

        Uri[] results = null;
        // A cancelled picker or missing data leaves results null, which still completes the
        // WebView's pending request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Multiple selections arrive in ClipData, one URI per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    results[index] = clipData.getItemAt(index).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filesCallback.onReceiveValue(results);
        // Cleared after delivery so a later chooser request installs a fresh callback.
        filesCallback = null;
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * 加载广告:jsRequestParamJson :{"sceneId":10}
     */
    private void preloadAd(JSONObject jsRequestParamJson) {
        // Debug builds show the raw request as a toast.
        if (TestConfig.getInstance().isDebug()) {
            Toaster.showLong("加载广告:jsRequestParamJson :" + jsRequestParamJson);
        }

        Object value = null;
        try {
            // A null request or a missing key throws here; the error is logged and value stays
            // null.
            value = jsRequestParamJson.get("sceneId");

        } catch (Throwable t) {
            LogUtils.printError(t);
        }

        int sceneId = -1;

        // sceneId can arrive as a number or a string: 10 and "10" both give 10. Any other type,
        // including null, goes to the cast below, which throws and leaves -1, so a value such as
        // 2.5 never schedules a preload.
        if (value instanceof Integer) {
            sceneId = (int) value;
        } else if (value instanceof String) {
            try {
                sceneId = Integer.parseInt((String) value);
            } catch (Throwable t) {
                LogUtils.printError(t);
            }
        } else {
            try {
                sceneId = (Integer) value;
            } catch (Throwable t) {
                LogUtils.printError(t);
            }
        }

        // -1 marks a missing or unreadable scene id, and no preload is scheduled for it.
        if (sceneId != -1) {
            if (TestConfig.getInstance().isDebug()) {
                Toaster.showLong("加载广告:sceneId :" + sceneId);
            }
            AdPreloadHelper.schedulePreload(sceneId);
        }
    }

    /**
     * Detaches listeners before destroy so the WebView holds no callbacks into this fragment
     * afterwards.
     */
    private void destroyWebView() {
        if (binding != null && binding.webview != null) {
            binding.webview.setCdJsBridgeListener(null);
            binding.webview.setDownloadListener(null);
            binding.webview.destroy();
        }
    }

    /**
     * 卸载广告:jsRequestParamJson :{"adId":"平台广告id"}
     */
    private void unloadAd(JSONObject jsRequestParamJson) {
        String adId = null;
        try {
            // optString gives an empty string for a missing key, so nothing is unloaded in that
            // case.
            adId = jsRequestParamJson.optString("adId");
        } catch (Throwable t) {
            LogUtils.printError(t);
        }

        if (!TextUtils.isEmpty(adId)) {
            AdPreloadCache.unloadAd(adId);
        }
    }

    @Override
    protected void initView() {
        // Every callback below reaches the fragment through this weak reference and returns early
        // once the fragment is gone, so the WebView cannot keep a destroyed fragment alive.
        WeakReference<BrowserFragment> fragmentRef = new WeakReference<>(this);

        try {
            if (ActivityUtils.isReaderMode(requireActivity())) {
                shareApi = ShareApiFactory.create(requireActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Hidden by default; the "showBack" argument below can show it again.
        binding.navigationBar.setLeftVisible(false); // 默认隐藏返回键

        // Maps the interface's callbacks onto this fragment: buildEventParams to handleJsRequest,
        // trackEvent to trackEvent, setReportEnabled to setNavigationBarVisible, flush to
        // closeBrowser, setUserId to setPageTitle and setSuperProperties to onNdAction.
        binding.webview.setWebViewJSInterface(new EventTracker() {
            @Override
            public HashMap buildEventParams(String eventName, JSONObject jsonObject) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return null;
                }
                return fragment.handleJsRequest(eventName, jsonObject);
            }

            @Override
            public void trackEvent(String eventName, Map<String, ?> params) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.trackEvent(eventName, params);
            }

            @Override
            public boolean setReportEnabled(boolean visible) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return false;
                }
                return fragment.setNavigationBarVisible(visible);
            }

            @Override
            public void flush() {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.closeBrowser();
            }

            @Override
            public void setUserId(String userId) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.setPageTitle(userId);
            }

            @Override
            public void setSuperProperties(JSONObject jsonObject, String url) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.onNdAction(jsonObject, url);
            }
        });
        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The bridge is created once and kept across initView calls, then exposed to page scripts
        // under the name "reader", which onDestroy removes.
        if (jsBridge == null) {
            jsBridge = new WebJsBridge(getActivity(), binding.webview);
        }
        binding.webview.addJavascriptInterface(jsBridge, "reader");
        binding.webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                // Only http and https downloads are handed to an outside app through ACTION_VIEW;
                // other schemes are ignored.
                if (downloadUrl != null && (downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    fragment.startActivity(intent);
                }
            }
        });
        // Built before the installed client below, which reads this field on every event; if it is
        // null, events stop being forwarded.
        pageClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (ActivityUtils.isFragmentGone(fragmentRef.get())) {
                    return;
                }

                onPageLoaded(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (ActivityUtils.isFragmentGone(fragmentRef.get())) {
                    return;
                }

                reportWebError(errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (ActivityUtils.isFragmentGone(fragmentRef.get())) {
                    return;
                }

                handleSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ActivityUtils.isFragmentGone(fragmentRef.get())) {
                    return true;
                }

                return handleUrlLoad(view, url);
            }
        };
        // The installed client forwards page-finished, error, SSL and URL-loading events to
        // pageClient only after checking the fragment is still alive.
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                final BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                super.onPageFinished(view, url);
                if (fragment.pageClient != null) {
                    fragment.pageClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                final BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (fragment.pageClient != null) {
                    fragment.pageClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                final BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                // When pageClient is null, or the fragment is gone, the SSL handler is answered
                // neither way.
                if (fragment.pageClient != null) {
                    fragment.pageClient.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return true;
                }
                // Returning true tells the WebView the app has handled the renderer's exit, so the
                // app is not killed; this WebView cannot be used again after it is destroyed.
                fragment.destroyWebView();
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return true;
                }
                // Once onDestroyView has nulled pageClient, the default WebViewClient behaviour
                // decides the load.
                if (pageClient != null){
                    return pageClient.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        binding.webview.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads carry no @Override; they share the single-URI
            // callback field and the same image chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.fileCallback = valueCallback;
                fragment.openFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.fileCallback = valueCallback;
                fragment.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return;
                }
                fragment.fileCallback = valueCallback;
                fragment.openFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                BrowserFragment fragment = fragmentRef.get();
                if (ActivityUtils.isFragmentGone(fragment)) {
                    return true;
                }

                // Returning true promises the WebView that filePathCallback will be answered,
                // which onActivityResult does even on cancel.
                fragment.filesCallback = filePathCallback;
                fragment.openFileChooser();
                return true;
            }
        });
        AdvertiseFactory.getInstance().registerWebView(binding.webview);


        // URL resolution: the welfare center URL is the default, a non-empty "url" argument
        // replaces it, and a non-empty parseUrlKey argument replaces the final URL outright; only
        // without that argument is the chosen URL passed through parseHtmlUrl with the send-id
        // parameters.
        String initUrl = getWelfareCenterUrl();
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("url");
            if (!TextUtils.isEmpty(url)) {
                initUrl = url;
            }
            boolean showBack = arguments.getBoolean("showBack", false);
            binding.navigationBar.setLeftVisible(showBack);
        }

        String urlParams = null;
        if (arguments != null && arguments.containsKey(BrowserActivity.parseUrlKey)) {
            urlParams = arguments.getString(BrowserActivity.parseUrlKey, "");
        }
        if (TextUtils.isEmpty(urlParams)) {
            urlParams = CDWebView.parseHtmlUrl(initUrl, RequestUrlBuilder.buildSendIdParams(getContext()));
        }

        String filePath = getInitialFilePath();
        // Subclasses that defer loading keep the URL and path for onResume; otherwise the page
        // loads now and the pending fields are cleared.
        if (isDeferredLoad()) {
            pendingUrl = urlParams;
            pendingFilePath = filePath;
        } else {
            loadPage(urlParams, filePath);
            pendingUrl = null;
            pendingFilePath = null;
        }
    }

    @Override
    protected void onFragmentHidden() {
        // Checks the flag first so a fragment that was never shown does not tell the WebView it
        // became hidden.
        if (isResumed) {
            isResumed = false;
            try {
                binding.webview.notifyVisible(false);
            } catch (Exception e) {
                LogUtils.printError(e);
            }
        }
    }

    @Override
    protected void onFragmentShown() {
        isResumed = true;
        notifyWebViewVisible();
    }

    /**
     * 关闭界面
     */
    public void closeBrowser() {
        // The fragment can be embedded in MainActivity, which must stay open, so only other host
        // activities are finished.
        if (isAdded() && (getActivity() != null) && !(getActivity() instanceof MainActivity)) {
            getActivity().finish();
        }
    }

    /**
     * 执行 ndaction
     */
    public void onNdAction(JSONObject jsRequestJson, final String ndactionStr) {
        if (isAdded() && (getActivity() != null)) {
            // The JSON argument is not used; only the action string is executed, against this
            // fragment's WebView.
            executeNdAction2(binding.webview, ndactionStr);
        }
    }

    /**
     * 处理CDWebView JS接口请求，可以返回空
     */
    @Override
    public HashMap handleJsRequest(String eventName, JSONObject jsRequestParamJson) {
        // Returns a map only for "price_convertFromItemId" with a usable result; every other
        // event, and an empty name, returns null.
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }

        // Outside reader mode with a delegate set, the whole request is the delegate's and none of
        // the cases below run.
        if (!ActivityUtils.isReaderMode(getContext()) && delegate != null) {
            return delegate.handleJsRequest(eventName, jsRequestParamJson);
        }

        switch(eventName) {
            case "facebookAuthorize":
                grantPlatformAccess(jsRequestParamJson);
                break;
            case "price_convertFromItemId":
                try {
                    JSONArray result = convertItemPrices(jsRequestParamJson);
                    if (result != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        // The org.json array is turned into a fastjson array by round-tripping
                        // through its string form.
                        map.put("itemids", JSON.parseArray(result.toString()));
                        return map;
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                    AnalyticsReporter.reportException(e);
                }
                break;
            case "ad_preloadBySceneId":
                preloadAd(jsRequestParamJson);
                break;
            case "ad_unloadById":
                unloadAd(jsRequestParamJson);
                break;
            default:
                break;
        }

        return null;
    }

    @Override
    public void onCodeReceived(int httpCode, HashMap params) {

    }

    /**
     * WebView JS事件埋点
     */
    @Override
    public void trackEvent(String eventName, Map<String, ?> analyDataJson) {
        // Null parameters mean the event is dropped entirely.
        if (analyDataJson != null) {
            if (!ActivityUtils.isReaderMode(getContext()) && delegate != null) {
                delegate.trackEvent(eventName, analyDataJson);
            } else {
                // In reader mode, or without a delegate, the map is converted to a Bundle and sent
                // to the analytics dispatcher.
                Bundle bundle = BundleUtils.toBundle(analyDataJson);
                AnalyticsLoader.createDispatcher().onEvent(getContext(), eventName, bundle);
            }
        }
    }

    /**
     * cd_navigation_header 头信息显示
     *
     * @param visible False Bar 不显示
     * @return 是否成功
     */
    public boolean setNavigationBarVisible(final boolean visible) {
        try {
            // Any failure, such as an unbound view, is logged and reported to the caller as false.
            binding.navigationBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            LogUtils.printError(e);
            return false;
        }
        return true;
    }

    /**
     * 是否是nd Action ,若是则执行之
     */
    @Override
    public boolean executeNdAction2(final WebView view, final String url) {
        if (view == null) {
            return false;
        }

        // Outside reader mode with a delegate set, the delegate alone decides whether the URL is
        // an nd action.
        if (!ActivityUtils.isReaderMode(getContext()) && delegate != null) {
            return delegate.executeNdAction2(view, url);
        }

        try {
            // A host that is not a BaseActivity, or a missing activity, throws here and yields
            // false, so the URL is treated as ordinary.
            return ((BaseActivity) getActivity()).executeNdAction(view, url);
        } catch (Exception e) {
            LogUtils.printError(e);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share API sees every result first, since its auth flow returns through this
        // fragment.
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // A file chooser result with no pending callback is ignored.
            if (fileCallback == null && filesCallback == null) return;

            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The multi-URI callback wins when both are set; the single-URI one receives
            // data.getData(), or null when cancelled or empty.
            if (filesCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }

        }
    }

    @Override
    public void onDestroy() {
        if (fileListener != null) {
            fileListener = null;
        }
        if (shareApi != null) {
            shareApi = null;
        }

        // Bridge references are released before the WebView and its "reader" interface are torn
        // down; super.onDestroy runs last.
        if (jsBridge != null) {
            jsBridge.clearRefs();
        }

        if (delegate != null) {
            delegate = null;
        }

        try {
            if (binding != null) {
                binding.webview.removeJavascriptInterface("reader");
                binding.webview.setDownloadListener(null);
                binding.webview.destroy();
            }
        } catch (Exception e) {
            LogUtils.printError(e);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // When hosted by MainActivity the page and pageClient are kept; elsewhere forwarding is
        // cut and an empty URL is loaded into the WebView.
        if (!(getActivity() instanceof MainActivity)) {
            if (pageClient != null) {
                pageClient = null;
            }
            if (binding != null) {
                binding.webview.loadUrl("");
                JSHookAop.loadUrl(binding.webview, "");
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and marks it hidden together, so page scripts stop being told they
        // are visible.
        if (binding != null && binding.webview != null) {
            binding.webview.notifyVisible(false);
            binding.webview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads a page deferred by initView on the first resume that has a URL or path stored;
        // clearing the fields keeps later resumes from loading it again.
        if (isDeferredLoad() && (!TextUtils.isEmpty(pendingFilePath) || !TextUtils.isEmpty(pendingUrl))) {
            loadPage(pendingUrl, pendingFilePath);
            pendingUrl = null;
            pendingFilePath = null;
        }
        if (binding != null && binding.webview != null) {
            binding.webview.onResume();
            binding.webview.notifyVisible(true);
        }
    }

    public void setPageTitle(String pageTitle) {
        try {
            binding.navigationBar.setTitle(pageTitle);
        } catch (Exception e) {
            LogUtils.printError(e);
        }
    }

    /**
     * 回调的JS 方法
     *
     * @param responseJsFunctionName, JS回调方法。
     * @param paras，                 参数
     */
    public void runJsFunction(String responseJsFunctionName, final Object... paras) {
        if (TextUtils.isEmpty(responseJsFunctionName)) {
            return;
        }
        // Does nothing for an empty name; otherwise the CDWebView call runs the named JS function
        // with the given arguments.
        binding.webview.runJavaScript(responseJsFunctionName, paras);
    }

    protected void reloadPage() {
        String initUrl = getWelfareCenterUrl();
        if ((binding != null) && (binding.webview != null)) {
            // Blanks the current page before loading again. The welfare center URL goes to
            // loadPage as returned, without the argument overrides or the parseHtmlUrl step that
            // initView applies.
            binding.webview.loadUrl("about:blank");
            JSHookAop.loadUrl(binding.webview, "about:blank");
            loadPage(initUrl, getInitialFilePath());
        }
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public long getTimeout() {
        // The product is 90,000,000; the L suffix makes the multiplication use long.
        return 90 * 1000 * 1000L;
    }

    @Override
    protected ActivitySimpleBrowserBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return ActivitySimpleBrowserBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected boolean showsBackNavigation() {
        return !(getActivity() instanceof MainActivity);
    }

    @SuppressLint("WrongConstant")
    protected boolean shouldLaunchExternal(String url) {
        return ExternalLinkHelper.canLaunchExternal(getActivity(), url);
    }

    /**
     * Hook for subclasses: returning true moves the first load from initView to onResume.
     */
    protected boolean isDeferredLoad() {
        return false;
    }

    /**
     * Hook called just before each load in loadPage; the default does nothing.
     */
    protected void onLoadPrepared(boolean fileMode, String urlParams, String filePath) {

    }

    /**
     * Hooks for subclasses that can load a local file; with these defaults loadPage always loads
     * the URL.
     */
    protected String getInitialFilePath() {
        return "";
    }

    protected boolean hasLocalFile() {
        return false;
    }

    @Override
    public void initImmersionBar() {
        // Keeps status bar text dark and pads the navigation bar so it sits below the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(R.id.navigationBar).init();
    }

    /**
     * Loads the URL as given, without setFirstUrl, onLoadPrepared or any nd-action or
     * external-link checks.
     */
    public void loadUrlDirect(String oper_uri) {
        binding.webview.loadUrl(oper_uri);
        JSHookAop.loadUrl(binding.webview, oper_uri);
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.activity_simple_browser;
    }

    public void setFileListener(FileListener iFileListener) {
        fileListener = iFileListener;
    }

    /**
     * Set through setFileListener and cleared in onDestroy; no code in this class calls
     * onFileEvent.
     */
    public interface FileListener {

        void onFileEvent();
    }
}
