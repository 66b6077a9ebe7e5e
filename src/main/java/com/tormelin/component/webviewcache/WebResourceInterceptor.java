package com.tormelin.component.webviewcache;

/** One link of a CDWebView's resource chain: answers the request or passes it on with chain.process. */
public interface WebResourceInterceptor {
    CDWebResourceResponse intercept(WebResourceInterceptorChain chain);
}
