package com.tormelin.component.webviewcache;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/** A response that CDWebView gives its page, telling whether it was answered from the disk cache. */
public class CDWebResourceResponse extends WebResourceResponse {
    private final boolean fromDiskCache;

    public CDWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                 Map<String, String> headers, InputStream data, boolean fromDiskCache) {
        super(mimeType, encoding, statusCode, reasonPhrase, headers, data);
        this.fromDiskCache = fromDiskCache;
    }

    public boolean getIsFromDiskCache() {
        return fromDiskCache;
    }
}
