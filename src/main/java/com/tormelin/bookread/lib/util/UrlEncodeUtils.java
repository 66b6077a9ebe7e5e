package com.tormelin.bookread.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Form-encodes a value for a URL in the given charset. */
public final class UrlEncodeUtils {
    private UrlEncodeUtils() {
    }

    public static String encode(String value, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, charset);
    }
}
