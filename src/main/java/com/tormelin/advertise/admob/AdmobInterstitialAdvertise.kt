/*
 * Starts an AdMob interstitial load with a request that AdRequestHelper has enriched, and turns
 * the load callback into listener events. On success the InterstitialAd is wrapped in an
 * AdmobRewardVideoAdvertise, which is the object that later shows it full-screen. Failures are
 * logged and then reported as an AdvertiseError of type INTERSTITIAL.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdmobInterstitialAdvertise {

    /**
     * Returns true once the load has started. A null context or adUnitId throws inside the try, is
     * printed, and false is returned; the listener is not told.
     */
    fun loadInterstitial(
        context: Context?,
        adUnitId: String?,
        extras: Bundle?,
        listener: AdvertiseListener<AdvertiseBase>?
    ): Boolean {
        var adRequest: AdRequest
        val requestBuilder = AdRequest.Builder()
        // This runs outside the try, so an exception from applyContentUrl reaches the caller
        // instead of returning false.
        AdRequestHelper.applyContentUrl(context, requestBuilder, extras)
        adRequest = requestBuilder.build()
        try {
            InterstitialAd.load(
                context!!,
                adUnitId!!,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // The failure is logged before the listener hears of it, even when the
                        // listener is null.
                        AdmobEventLogger.logAdLoadFailed(extras, loadAdError, adUnitId, listener)
                        listener?.onAdError(
                            AdvertiseError(
                                AdSdkType.ADMOB,
                                AdType.INTERSTITIAL,
                                AdmobUtils.extraInfo,
                                adUnitId,
                                loadAdError.code,
                                loadAdError.message,
                                loadAdError.responseInfo
                            )
                        )
                    }

                    // The wrapper is built only when a listener exists, but the load is logged
                    // either way.
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        if (listener != null) {
                            val rewardAd = AdmobRewardVideoAdvertise()
                            rewardAd.sdkType = AdSdkType.ADMOB
                            rewardAd.adType = AdType.INTERSTITIAL
                            // As in the banner result, the ad unit id goes in placementName and
                            // AdmobUtils.extraInfo goes in unitId.
                            rewardAd.placementName = adUnitId!!
                            rewardAd.unitId = AdmobUtils.extraInfo
                            rewardAd.interstitialAd = interstitialAd
                            listener.onAdLoad(rewardAd)
                        }
                        // The success log uses the unit id reported by the loaded ad itself, not
                        // the argument.
                        AdmobEventLogger.logAdLoadSucceeded(
                            extras,
                            interstitialAd!!.adUnitId,
                            interstitialAd.responseInfo,
                            listener,
                        )
                    }
                })
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
