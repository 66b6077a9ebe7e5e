/*
 * Builds AdMob banner ads at the fixed BANNER size and turns the SDK's callbacks into this
 * library's listener events. The deprecated showBanner puts the AdView straight into the caller's
 * container and answers each callback directly, using one AdRequest2 descriptor. loadBanner
 * instead wraps an unattached AdView in an AdmobBannerViewResult and sends every callback through
 * that object's notify methods. The result is handed to the listener at once, and the view is
 * attached later through showInContainer. Both paths start loadAd and print any Throwable from it
 * instead of passing it to the listener.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdViewUtils
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.advertise.admob.view.BannerAdWrapView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * The context constructor parameter is neither stored nor read. showBanner takes its context from
 * the container, and loadBanner takes it from its own argument.
 */
class AdmobBannerAdvertise(context: Context?) {

    @Deprecated(message = " deprecated ")
    fun showBanner(
        super_adview_wrap: ViewGroup?,
        adUnitId: String?,
        extras: Bundle?,
        listener: AdvertiseListener<*>?
    ): Boolean {
        // With no container there is nowhere to attach the view, so false is returned before any
        // children are cleared or any ad is requested.
        if (super_adview_wrap == null) {
            return false
        }
        // 删除所有子孩子
        AdViewUtils.clearChildren(super_adview_wrap)
        val context = super_adview_wrap.context
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // A null adUnitId throws NullPointerException here, outside any try, after the container
        // has already been emptied.
        adView.adUnitId = adUnitId!!
        // This one descriptor is shared by every callback below, so analyticsParams set by a paid
        // event stay on it for later click, close or exposure calls.
        val advertiseInfo =
            AdRequest2(AdSdkType.ADMOB, AdType.BANNER, AdmobUtils.extraInfo, adUnitId)
        val wrapView = BannerAdWrapView(context, adView)
        // -1 is MATCH_PARENT, so the wrapper fills the container in both directions.
        super_adview_wrap.addView(wrapView, ViewGroup.LayoutParams(-1, -1))
        val adRequest = AdManagerAdRequest.Builder().build()
        // A Throwable from loadAd is only printed. The method still returns true and the listener
        // is not told.
        try {
            adView.loadAd(adRequest)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The paid value is logged first and then copied into analyticsParams, so the listener's
        // onPayEvent sees the revenue map.
        adView.onPaidEventListener = OnPaidEventListener { adValue ->
            AdmobEventLogger.logAdOpenSucceeded(
                extras,
                adView.adUnitId,
                adValue,
                adView.responseInfo,
                listener
            )
            advertiseInfo.analyticsParams = AdmobUtils.toValueMap(adValue, adView.responseInfo)
            // Only a NormalAdvertiseListener receives pay, click, close and exposure events. A
            // plain AdvertiseListener gets only onAdLoaded and onAdError.
            if (listener != null && listener is NormalAdvertiseListener<*>) {
                (listener as NormalAdvertiseListener<AdvertiseBase?>).onPayEvent(advertiseInfo)
            }
        }
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                if (listener != null && listener is NormalAdvertiseListener<*>) {
                    (listener as NormalAdvertiseListener<AdvertiseBase?>).onADClicked(
                        advertiseInfo
                    )
                }
            }

            override fun onAdClosed() {
                if (listener != null && listener is NormalAdvertiseListener<*>) {
                    (listener as NormalAdvertiseListener<AdvertiseBase?>).onAdClose(
                        advertiseInfo
                    )
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AdmobEventLogger.logAdLoadFailed(extras, adError, adUnitId, listener)
                // The error carries the SDK code, message and response info, with the ad unit id
                // as the placement.
                listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.ADMOB,
                        AdType.BANNER,
                        AdmobUtils.extraInfo,
                        adUnitId,
                        adError.code,
                        adError.message,
                        adError.responseInfo
                    )
                )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                if (listener != null && listener is NormalAdvertiseListener<*>) {
                    (listener as NormalAdvertiseListener<AdvertiseBase?>).onAdExposure(
                        advertiseInfo
                    )
                }
            }

            override fun onAdLoaded() {
                AdmobEventLogger.logAdLoadSucceeded(
                    extras,
                    adView.adUnitId,
                    adView.responseInfo,
                    listener
                )
                // contentUrl holds the mediation adapter class name, or null when the response has
                // no info.
                advertiseInfo.contentUrl = adView.responseInfo?.mediationAdapterClassName
                listener?.onAdLoaded(advertiseInfo)
            }

            // Opening is reported as exposure, just like onAdImpression, so one ad can produce
            // onAdExposure twice.
            override fun onAdOpened() {
                if (listener != null && listener is NormalAdvertiseListener<*>) {
                    (listener as NormalAdvertiseListener<AdvertiseBase?>).onAdExposure(
                        advertiseInfo
                    )
                }
            }
        }
        return true
    }

    /**
     * Returns true at once. The listener's onAdLoad receives the result synchronously, before the
     * SDK has finished loading. Later load, failure and event callbacks reach a listener only
     * after showInContainer has stored one in the result.
     */
    fun loadBanner(
        context: Context, adUnitId: String, extras: Bundle?,
        listener: AdvertiseListener<ContainerAdvertise>?
    ): Boolean {
        val bannerResult = AdmobBannerViewResult(AdSdkType.ADMOB, AdType.BANNER, AdmobUtils.extraInfo, adUnitId)
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        adView.adUnitId = adUnitId
        val adRequest = AdManagerAdRequest.Builder().build()
        try {
            adView.loadAd(adRequest)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Paid events go through the companion helper to bannerResult.notifyPaid, which attaches
        // the value map and logs it.
        adView.onPaidEventListener = OnPaidEventListener { value ->
            reportBannerPaid(bannerResult, value)
        }
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                bannerResult.notifyClicked()
            }

            override fun onAdClosed() {
                bannerResult.notifyClosed()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                bannerResult.notifyLoadFailed(adError)
            }

            override fun onAdImpression() {
                bannerResult.notifyExposed()
            }

            override fun onAdLoaded() {
                bannerResult.notifyLoaded()
            }

            override fun onAdOpened() {
                bannerResult.notifyExposed()
            }
        }
        // The view is stored before onAdLoad, so the result already holds it when the listener
        // receives it and may call showInContainer.
        bannerResult.setAdView(adView)
        if (listener != null) {
            listener.onAdLoad(bannerResult)
        }
        return true
    }

    companion object {
        private const val TAG = "AdmobBannerImpl"

        private fun reportBannerPaid(bannerResult: AdmobBannerViewResult, value: AdValue) {
            bannerResult.notifyPaid(value)
        }
    }

    /**
     * Both values are set only in init and are not read in this class.
     */
    private val sdkVersion: Int
    private val retryLimit: Int

    init {
        sdkVersion = 108285963
        retryLimit = 5
    }
}
