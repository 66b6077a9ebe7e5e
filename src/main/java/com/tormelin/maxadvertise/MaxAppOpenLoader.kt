/*
 * Creates an app-open ad for a unit id, wraps it in MaxAppOpenAdvertise and starts loading it. The
 * returned Boolean says only whether loading began. The result arrives later through
 * AppOpenAdListener, which hands the wrapper to the caller's listener on success, or an
 * AdvertiseError on failure. It also forwards display-time events to the wrapper's notify methods,
 * which reach the listener given at show time.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener

class MaxAppOpenLoader {

    /**
     * Returns false without creating anything when context is null or adUnitId is null or empty.
     */
    fun loadAppOpenAd(context: Context?, adUnitId: String?, bundle: Bundle?, listener: AdvertiseListener<AdvertiseBase>?): Boolean {
        if ( context == null) {
            return false
        }
        if (adUnitId.isNullOrEmpty()) {
            return false
        }
        // The application context is used, so the ad is not tied to the context passed in.
        val appOpenAd = MaxAppOpenAd(adUnitId, context.applicationContext)
        // MaxAdUtils.sourceTag is passed as appId, so it becomes the wrapper's unitId, while the
        // real unit id becomes its placementName.
        val advertise = MaxAppOpenAdvertise(
            AdSdkType.MAX,
            AdType.SPLASH,
            MaxAdUtils.sourceTag,
            adUnitId, appOpenAd
        )
        // Both listeners are attached before loadAd, so the load callbacks find them in place.
        appOpenAd.setRevenueListener {
            advertise.onRevenuePaid(it)
        }
        appOpenAd.setListener(AppOpenAdListener(advertise, listener, adUnitId))
        appOpenAd.loadAd()
        return true
    }

    class AppOpenAdListener(
        private val advertise: MaxAppOpenAdvertise,
        private val listener: AdvertiseListener<AdvertiseBase>?,
        private val adUnitId: String
    ): MaxAdListener {
        /**
         * The ad is stored first so contentUrl is already filled when onAdLoad runs; this callback
         * requires the caller's listener to be non-null.
         */
        override fun onAdLoaded(ad: MaxAd) {
            advertise.maxAd = ad
            listener!!.onAdLoad(advertise)
        }

        /**
         * Load failures go straight to the caller's listener, because the wrapper has no listener
         * before it is shown; the unit id comes from construction, not from the callback
         * parameter.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX, AdType.SPLASH, MaxAdUtils.sourceTag, this.adUnitId,
                    error.code, error.message, error.getMediatedNetworkErrorMessage())
            )
        }

        /**
         * Display failures go through the wrapper, so they reach the listener given to
         * showInActivity rather than the loader's listener.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            advertise.notifyError(
                AdvertiseError(
                    AdSdkType.MAX, AdType.SPLASH, MaxAdUtils.sourceTag, this.adUnitId,
                    error.code, error.message, error.getMediatedNetworkErrorMessage())
            )
        }

        override fun onAdClicked(ad: MaxAd) {
            advertise.notifyClicked()
        }

        override fun onAdDisplayed(ad: MaxAd) {
            advertise.notifyExposure()
        }

        override fun onAdHidden(ad: MaxAd) {
            advertise.notifyClosed()
        }
    }
}
