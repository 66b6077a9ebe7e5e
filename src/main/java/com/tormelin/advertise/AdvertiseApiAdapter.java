/*
 * getSupportSdk stays abstract, so each provider must still name its SDK, while every other
 * AdvertiseApi call gets a default that does nothing. A provider overrides only the calls its SDK
 * supports.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Base for providers: every call declines (false/null) or does nothing until a provider
 * overrides it.
 */
public abstract class AdvertiseApiAdapter implements AdvertiseApi {

    @Override
    public void init(Context context, AdvertiseEventListener eventListener) {
    }

    @Override
    public void registerWebView(WebView webView) {
    }

    @Override
    public <T extends AdvertiseListener> boolean configAdvertise(ViewGroup adContainer, AdSdkType sdkType, AdType adType, String unitId, Bundle extras, T listener) {
        // Returning false without touching the listener means no callback comes from this provider
        // for the request.
        return false;
    }

    @Override
    public RewardAd loadRewardAd(Context context, String unitId, AdSdkType sdkType, AdEventListener listener, boolean preload) {
        // Callers of a provider that does not override this must check the result for null before
        // using it.
        return null;
    }

    @Override
    public <T extends AdvertiseBase> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extras, AdvertiseListener<T> listener) {
        // False means the request was not started, so no result arrives through the listener from
        // this provider.
        return false;
    }

    @Override
    public View getAdView(Context context, int type, String unitId, int index) {
        return null;
    }

    @Override
    public void bindView(View view, int type, String unitId) {
    }

    @Override
    public void requestAd(AdSdkType sdkType, AdType adType, String unitId, AdvertiseListener<ContainerAdvertise> listener) {
    }

    @Override
    public void loadFaceBookNativeAd(Context context, String unitId, ViewGroup adView) {
    }

    @Override
    public boolean isSupport(AdSdkType sdkType, AdType adType) {
        // A provider that does not override this reports no sdk/ad-type pair as supported, not
        // even its own getSupportSdk type.
        return false;
    }

    @Override
    public void setGDPRUpdate(GdprConsent consent) {
    }

    @Override
    public void startTestAd() {
    }
}
