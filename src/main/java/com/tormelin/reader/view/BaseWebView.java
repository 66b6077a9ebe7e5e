/*
 * Configures a CDWebView subclass from the cached web-cache settings and registers an interceptor
 * that reports whether the page set through setFirstUrl came from disk cache. Every constructor
 * passes its context through unwrapContext to the superclass and then runs initSettings, which
 * handles zoom, cache and interceptor setup in separate try blocks. The interceptor lets the rest
 * of the chain produce the response first, then reports only for the request whose URL equals
 * firstUrl.
 */
package com.tormelin.reader.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.common.ResponseCache;
import com.tormelin.component.webviewcache.CDWebResourceResponse;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.component.webviewcache.WebResourceInterceptorChain;

import java.util.HashMap;

public class BaseWebView extends CDWebView {

    /**
     * URL whose load is reported to analytics. It is null until setFirstUrl is called, and nothing
     * is reported while it is null or empty.
     */
    private String firstUrl;

    public BaseWebView(Context ctx) {
        super(unwrapContext(ctx));
        initSettings();
    }

    private void initSettings() {
        try {
            getSettings().setBuiltInZoomControls(false);
        } catch (Exception ignore) {
        }

        // Each setup step has its own try block, so a failure reading the web-cache response or
        // registering the interceptor does not skip the other steps. A null web cache leaves the
        // superclass cache defaults in place.
        try {
            Response_12041.WebCache webCache = ResponseCache.getInstance().getWebCache();
            if (null != webCache) {
                setEnableCustomCache(webCache.enable);
                setCacheSize(webCache.cacheSize);
                setCacheBlackList(webCache.blackList);
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }

        try {
            registerInterceptor();
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    private CDWebResourceResponse interceptWebResource(WebResourceInterceptorChain chain) {
        // The chain is processed before any check so that the response and its disk-cache flag are
        // known. The response is returned unchanged even if reporting throws.
        CDWebResourceResponse response = chain.process(chain.getRequest());
        try {
            if (chain.getRequest().getUrl().equals(firstUrl) && !TextUtils.isEmpty(firstUrl)) {
                boolean isFromCache = null != response && response.getIsFromDiskCache();

                HashMap<String, Object> params = new HashMap<>();
                params.put("rawUrl", firstUrl);
                // Strips the query string: for a/b?cdh5ver=3, urlHost is a/b and cdh5ver below is
                // 3. A URL without that parameter puts null for cdh5ver.
                params.put("urlHost", firstUrl.contains("?") ? firstUrl.substring(0, firstUrl.indexOf("?")) : firstUrl);
                try {
                    params.put("cdh5ver", Uri.parse(firstUrl).getQueryParameter("cdh5ver"));
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
                params.put("isFromCache", isFromCache);
                AnalyticsReporter.reportEvent("CDWebViewCache", params);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return response;
    }

    public BaseWebView(Context ctx, AttributeSet attrs) {
        super(unwrapContext(ctx), attrs);
        initSettings();
    }

    public BaseWebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(unwrapContext(ctx), attrs, defStyle);
        initSettings();
    }

    /**
     * Returns the given context unchanged.
     */
    private static Context unwrapContext(Context ctx) {
        return ctx;
    }

    protected void registerInterceptor() {
        addWebResourceInterceptor(chain -> interceptWebResource(chain));
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }
}
