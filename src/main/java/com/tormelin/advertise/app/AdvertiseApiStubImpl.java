/*
 * Implements AdvertiseApi with no ad SDK behind it. getSupportSdk, registerWebView,
 * requestAdvertise, setGDPRUpdate and startTestAd forward to AdvertiseLegacyApi, passing this
 * instance. Every other method does nothing or returns false or null.
 */
package com.tormelin.advertise.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormelin.advertise.AdEventListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.advertise.AdvertiseEventListener;
import com.tormelin.advertise.AdvertiseLegacyApi;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.GdprConsent;
import com.tormelin.advertise.RewardAd;

public class AdvertiseApiStubImpl implements AdvertiseApi {
	@Override
	public AdSdkType getSupportSdk() {
		return AdvertiseLegacyApi.getSdkType(this);
	}

	@Override
	public void registerWebView(WebView webView) {
		AdvertiseLegacyApi.attachWebView(this,webView);
	}

	/**
	 * Ignores both the context and the event listener, so no SDK start-up events are delivered.
	 */
	@Override
	public void init(final Context context, final AdvertiseEventListener advertiseEventListener) {

	}

	/**
	 * Always false, so callers treat the layout as not configured.
	 */
	@Override
	public <T extends AdvertiseListener> boolean configAdvertise(ViewGroup adLayout, AdSdkType sdkType, AdType adType, String placementId, Bundle extras, T advertiseListener) {
		return false;
	}


	/**
	 * Always null; callers must handle a missing reward ad.
	 */
	@Override
	public RewardAd loadRewardAd(Context context, String sceneId, AdSdkType sdkType, AdEventListener listener, boolean loadOnce) {
		return null;
	}

	/** @noinspection unchecked*/
	@Override
	public boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String adPositionId, Bundle extras, AdvertiseListener advertiseListener) {
		return AdvertiseLegacyApi.requestAdvertise(this,context,sdkType,adType,adPositionId,extras, advertiseListener);
	}

	@Override
	public View getAdView(Context context, int positionId, String advPositionId, int index) {
		return null;
	}

	@Override
	public void bindView(View view, int positionId, String sdkPlacementId) {

	}

	@Override
	public void requestAd(AdSdkType sdkType, AdType adType, String adPositionId, AdvertiseListener advertiseListener) {

	}

	@Override
	public void loadFaceBookNativeAd(Context context, String fbPlaceId, ViewGroup adview) {

	}

	@Override
	public boolean isSupport(AdSdkType sdkType, AdType adType) {
		return false;
	}

	@Override
	public void setGDPRUpdate(GdprConsent consent) {
		AdvertiseLegacyApi.setConsent(this,consent);
	}

	/**
	 * Runs the legacy init for this instance.
	 */
	@Override
	public void startTestAd() {
		AdvertiseLegacyApi.init(this);
	}

	public void hideAd() {

	}
}
