package com.tormelin.component.webviewcache;

import java.util.List;

/**
 * Passes a request along the interceptors in the order they were added; after the last one the
 * loader answers it (null: the WebView loads the resource itself).
 */
public class WebResourceInterceptorChain {
    public interface Loader {
        CDWebResourceResponse load(CDWebResourceRequest request);
    }

    private final List<WebResourceInterceptor> interceptors;
    private final int index;
    private final CDWebResourceRequest request;
    private final Loader loader;

    WebResourceInterceptorChain(List<WebResourceInterceptor> interceptors, int index, CDWebResourceRequest request, Loader loader) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.loader = loader;
    }

    public CDWebResourceRequest getRequest() {
        return request;
    }

    public CDWebResourceResponse process(CDWebResourceRequest request) {
        if (index >= interceptors.size()) {
            return loader.load(request);
        }
        return interceptors.get(index).intercept(new WebResourceInterceptorChain(interceptors, index + 1, request, loader));
    }
}
