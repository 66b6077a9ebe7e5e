package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** One ad SDK provider; AdvertiseFactory groups the providers found through ServiceLoader. */
public interface AdvertiseApi {

    AdSdkType getSupportSdk();

    void init(Context context, AdvertiseEventListener eventListener);

    void registerWebView(WebView webView);

    /** True when this provider accepted the request and will fill adContainer. */
    <T extends AdvertiseListener> boolean configAdvertise(ViewGroup adContainer, AdSdkType sdkType, AdType adType, String unitId, Bundle extras, T listener);

    RewardAd loadRewardAd(Context context, String unitId, AdSdkType sdkType, AdEventListener listener, boolean preload);

    /** True when the request was started; the result then comes through the listener. */
    <T extends AdvertiseBase> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String unitId, Bundle extras, AdvertiseListener<T> listener);

    View getAdView(Context context, int type, String unitId, int index);

    void bindView(View view, int type, String unitId);

    void requestAd(AdSdkType sdkType, AdType adType, String unitId, AdvertiseListener<ContainerAdvertise> listener);

    void loadFaceBookNativeAd(Context context, String unitId, ViewGroup adView);

    boolean isSupport(AdSdkType sdkType, AdType adType);

    void setGDPRUpdate(GdprConsent consent);

    void startTestAd();
}
