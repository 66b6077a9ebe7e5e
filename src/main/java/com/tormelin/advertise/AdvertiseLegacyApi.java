/*
 * Every method here ignores its arguments: createBanner and createAdvertise return null,
 * requestAdvertise returns false, getSdkType returns AdSdkType.NONE, and the void methods have
 * empty bodies. Calls through this class therefore create no banner, load no ad and apply no
 * consent or WebView setup, and callers must handle the null and false returns.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 旧接口的空实现
 */
public final class AdvertiseLegacyApi {
    @Deprecated
    public static View createBanner(AdvertiseApi api, final Context context, int adWidth, String adUnitId, int adpos) {
        return null;
    }

    @Deprecated
    public static void showBanner(AdvertiseApi api, final View adView, int adpos, String adUnitId) {

    }

    @Deprecated
    public static LegacyAdvertise createAdvertise(AdvertiseApi api, final Context activity, String adUnitId, AdSdkType advertiseType, AdEventListener listener, boolean isLandscape) {
        return null;
    }


    public static void init(AdvertiseApi api) {
    }

    public static AdSdkType getSdkType(AdvertiseApi api) {
        return AdSdkType.NONE;
    }

    public static void loadInto(AdvertiseApi api, Context context, String unitId, ViewGroup parent) {
    }

    public static void setConsent(AdvertiseApi api, GdprConsent consent) {
    }

    public static void attachWebView(AdvertiseApi api, WebView webView) {
    }

    @Deprecated
    public static void loadAdvertise(AdvertiseApi api,
                                     final AdSdkType advertiseType, AdType adFormat, final String unitID,
                                     AdvertiseListener listener) {
    }

    public static boolean requestAdvertise(AdvertiseApi api, Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle data, AdvertiseListener listener) {
        return false;
    }
}
