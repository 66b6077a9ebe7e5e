/*
 * Routes each resource request of the WebView through a chain of interceptors and then, as the
 * chain's last link, an OkHttp client with a disk cache in the app's cache folder. There is one
 * client per language directory, and all instances share it. Every constructor and every
 * setWebViewClient call installs a ChainClient, so the app's own client only sees requests the
 * chain left to the WebView, plus the page callbacks it forwards. The cache settings are plain
 * fields that the request thread reads, so they can change at any time. Scripts from runJavaScript
 * and notifyVisible are posted to the main looper.
 */
package com.tormelin.component.webviewcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.beandata.response.Response_12041;
import com.tormelin.component.core.CDComponent;
import com.tormelin.reader.view.EventTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's WebView. Each resource request of the page passes the interceptors (addWebResourceInterceptor)
 * and then, when the custom cache is on, goes through an HTTP disk cache that answers from disk what it
 * holds (one cache per page language); otherwise the WebView loads it itself. The page reaches the
 * listener through window.CDJsInterface (CDJsInterface).
 */
public class CDWebView extends WebView {
    private static final String JS_INTERFACE_NAME = "CDJsInterface";
    /**
     * Static and keyed by cache directory, so all CDWebViews of one language share one client and
     * its Cache. Entries are never removed, and the map is touched only inside synchronized
     * (CLIENTS).
     */
    private static final Map<File, OkHttpClient> CLIENTS = new HashMap<>();
    /** Scripts run on the main thread, also when the bridge's jobs ask from another thread. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so adding an interceptor on one thread while a request walks the list on
     * another does not throw.
     */
    private final List<WebResourceInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Volatile, like cacheSize and cacheBlackList: the app sets these, and loadThroughCache reads
     * them on the thread that runs shouldInterceptRequest.
     */
    private volatile boolean enableCustomCache;
    /** Disk cache size in MB. */
    private volatile int cacheSize;
    /**
     * Never null: setCacheBlackList swaps a null list for the empty one, so isBlackListed can loop
     * without a check.
     */
    private volatile List<Response_12041.Black> cacheBlackList = Collections.emptyList();
    private CDWebViewJsBridgeListener cdJsBridgeListener;

    public CDWebView(Context context) {
        super(context);
        // super.setWebViewClient bypasses the override below. With a null delegate, the chain
        // hands what it doesn't answer to a plain WebViewClient.
        super.setWebViewClient(new ChainClient(null));
    }

    public CDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setWebViewClient(new ChainClient(null));
    }

    public CDWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setWebViewClient(new ChainClient(null));
    }

    /** The url with the params in its query; a param already in the url takes the new value. */
    public static String parseHtmlUrl(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Opaque uris such as mailto: have no query to edit and come back as given.
        if (uri.isOpaque()) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build().toString();
    }

    public void setEnableCustomCache(boolean enable) {
        enableCustomCache = enable;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /** Urls starting with a black-list entry's url never go through the cache. */
    public void setCacheBlackList(List<Response_12041.Black> blackList) {
        cacheBlackList = blackList == null ? Collections.emptyList() : blackList;
    }

    public void addWebResourceInterceptor(WebResourceInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Wraps the app's client instead of replacing the chain. A later call replaces the
        // previous wrapper, and null gets the default WebViewClient.
        super.setWebViewClient(new ChainClient(client));
    }

    public CDWebViewJsBridgeListener getCdJsBridgeListener() {
        return cdJsBridgeListener;
    }

    public void setCdJsBridgeListener(CDWebViewJsBridgeListener listener) {
        cdJsBridgeListener = listener;
    }

    /** Lets the page reach the host's tracker through window.CDJsInterface (the bridge's calls under its names). */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setWebViewJSInterface(EventTracker tracker) {
        cdJsBridgeListener = new CDWebViewJsBridgeListener() {
            @Override
            public void firebaseDataReport(String eventName, Map<String, ?> params) {
                tracker.trackEvent(eventName, params);
            }

            @Override
            public void ndAction(JSONObject paramsJson, String ndAction) {
                tracker.setSuperProperties(paramsJson, ndAction);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Map<String, Object> onReceiveJsBridgeRequest(String eventName, JSONObject paramsJson) {
                return tracker.buildEventParams(eventName, paramsJson);
            }

            @Override
            public boolean nativeTitleBarVisible(boolean visible) {
                return tracker.setReportEnabled(visible);
            }

            @Override
            public void showVipPayView(JSONObject paramsJson, int selectIndex) {
                // the tracker's host has no VIP pay view
            }
        };
        // addJavascriptInterface takes effect for pages loaded after this call.
        addJavascriptInterface(new CDJsInterface(this), JS_INTERFACE_NAME);
    }

    /** Calls the page's function with the params (strings quoted, JSON and numbers as they are). */
    public void runJavaScript(String function, Object... params) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i];
            if (i > 0) js.append(',');
            // Null, numbers, booleans and JSON values go in as their own text, so
            // runJavaScript("onPay", "ok", 3, null) builds onPay("ok",3,null). Anything else is
            // turned into a string and quoted by JSONObject.quote, which escapes quotes and
            // backslashes.
            boolean literal = param == null || param instanceof Number || param instanceof Boolean
                    || param instanceof JSONObject || param instanceof JSONArray;
            js.append(literal ? String.valueOf(param) : JSONObject.quote(String.valueOf(param)));
        }
        String script = js.append(')').toString();
        // evaluateJavascript must run on the main thread, so the script is always posted, even
        // when the caller is already on it. It runs after the current message.
        MAIN.post(() -> evaluateJavascript(script, null));
    }

    /** Tells the page it was shown or hidden (a "cdvisibilitychange" event on its document). */
    public void notifyVisible(boolean visible) {
        String script = "document.dispatchEvent(new CustomEvent('cdvisibilitychange',{detail:{visible:" + visible + "}}))";
        MAIN.post(() -> evaluateJavascript(script, null));
    }

    /** The chain's last link: GET requests through the disk cache; null lets the WebView load the resource. */
    private CDWebResourceResponse loadThroughCache(CDWebResourceRequest request) {
        String url = request.getUrl();
        // Returns null, so the WebView loads the resource, when the cache is off, the size is zero
        // or less, the method is not GET, the url is not http or https (data:, file: and so on) or
        // a black-list prefix matches.
        if (!enableCustomCache || cacheSize <= 0 || !"GET".equalsIgnoreCase(request.getMethod())
                || !(url.startsWith("http://") || url.startsWith("https://")) || isBlackListed(url)) {
            return null;
        }
        // The page's request headers are copied over. The WebView's cookies for the url are added
        // because this OkHttp client has no cookie jar of its own.
        Request.Builder builder = new Request.Builder().url(url);
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        try {
            Response response = client().newCall(builder.build()).execute();
            // Only a response that went to the network writes its Set-Cookie headers to
            // CookieManager, so a reply served from disk does not replay old cookies.
            Response network = response.networkResponse();
            if (network != null) {
                for (String setCookie : network.headers("Set-Cookie")) {
                    CookieManager.getInstance().setCookie(url, setCookie);
                }
            }
            ResponseBody body = response.body();
            // Errors and empty bodies are closed and left to the WebView, which then fetches the
            // url itself.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            MediaType type = body.contentType();
            // No content type gives text/html with utf-8, and a type without a charset gives
            // utf-8.
            Charset charset = type == null ? null : type.charset();
            Map<String, String> headers = new HashMap<>();
            // One value per header name: response.header returns the last one, so repeated headers
            // collapse.
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            // The body stream stays open and goes with the response to the WebView, which reads
            // it. The last argument is true only when OkHttp answered from disk without touching
            // the network.
            return new CDWebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(),
                    charset == null ? "utf-8" : charset.name(), response.code(),
                    TextUtils.isEmpty(response.message()) ? "OK" : response.message(), headers, body.byteStream(),
                    response.networkResponse() == null && response.cacheResponse() != null);
        } catch (IOException | IllegalArgumentException e) {
            // A malformed url or header, which makes OkHttp throw IllegalArgumentException, or a
            // network failure also falls back to the WebView's own load.
            return null;
        }
    }

    private boolean isBlackListed(String url) {
        for (Response_12041.Black black : cacheBlackList) {
            if (black != null && !TextUtils.isEmpty(black.url) && url.startsWith(black.url)) {
                return true;
            }
        }
        return false;
    }

    private OkHttpClient client() {
        // The directory depends on the language id at call time, for example
        // cache/cdwebview/lang-2, so a language switch moves to another cache.
        File dir = new File(getContext().getCacheDir(), "cdwebview/lang-" + CDComponent.getInstance().getLangId());
        synchronized (CLIENTS) {
            OkHttpClient client = CLIENTS.get(dir);
            if (client == null) {
                // The size is fixed when a directory's client is first made, and later
                // setCacheSize values don't change it. The math is done in long: 50 MB gives
                // 52,428,800 bytes, while 2048 MB would overflow an int.
                client = new OkHttpClient.Builder().cache(new Cache(dir, cacheSize * 1024L * 1024L)).build();
                CLIENTS.put(dir, client);
            }
            return client;
        }
    }

    /** Runs each request through the interceptors and the cache, and hands the rest to the app's client. */
    private final class ChainClient extends WebViewClient {
        private final WebViewClient delegate;

        ChainClient(WebViewClient delegate) {
            this.delegate = delegate == null ? new WebViewClient() : delegate;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            CDWebResourceRequest cdRequest = new CDWebResourceRequest(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
            // Each request starts a fresh chain at index 0 over the live interceptor list, with
            // loadThroughCache as the loader after the last interceptor.
            CDWebResourceResponse response = new WebResourceInterceptorChain(interceptors, 0, cdRequest, CDWebView.this::loadThroughCache).process(cdRequest);
            // A null from the chain leaves the request to the app's client. Its own
            // shouldInterceptRequest may still answer, and the default returns null so the WebView
            // loads it.
            return response != null ? response : delegate.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            delegate.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            delegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return delegate.onRenderProcessGone(view, detail);
        }
    }
}
