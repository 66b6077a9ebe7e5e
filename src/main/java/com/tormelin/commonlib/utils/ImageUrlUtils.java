package com.tormelin.commonlib.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;

/**
 * Image urls carry the screen density they are meant for as the query parameter "dpi", so the
 * server can scale the image and the bitmap can be given the same density.
 */
public final class ImageUrlUtils {
    public static final String DPI = "dpi";

    private ImageUrlUtils() {
    }

    /** The url for this device's density. */
    public static String formatImageUrl(String url) {
        return resolveUrl(url, AppContext.getContext().getResources().getDisplayMetrics().densityDpi);
    }

    /** The url for the given density (dpi); an empty url stays empty. */
    public static String resolveUrl(String url, int dpi) {
        if (TextUtils.isEmpty(url) || getDensity(url) > 0) return url;
        return Uri.parse(url).buildUpon().appendQueryParameter(DPI, String.valueOf(dpi)).build().toString();
    }

    /** The dpi parameter of the url, or -1. */
    public static int getDensity(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        try {
            String v = Uri.parse(url).getQueryParameter(DPI);
            return v == null ? -1 : Integer.parseInt(v);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int getImageDensity(String url) {
        return getDensity(url);
    }
}
