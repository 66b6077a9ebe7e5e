/*
 * Shows a loaded InterstitialAd full-screen and turns its FullScreenContentCallback and paid
 * events into RewardVediolAdvertiseListener calls. interstitialAd must be set before
 * showInActivity is called; the interstitial loader does this, and every access uses !!. All
 * callbacks and the paid listener are installed before show(), and they share one AdRequest2
 * descriptor. If show() throws, the error is reported through the same onAdError path as a failed
 * show.
 */
package com.tormelin.advertise.admob

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.RewardActivityAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.AppConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdmobRewardVideoAdvertise : RewardActivityAdvertise() {
    /**
     * This is set by the loader after a successful load. If it is still null, showInActivity
     * throws NullPointerException at its first use.
     */
    var interstitialAd: InterstitialAd? = null
    override fun showInActivity(
        activity: Activity,
        extras: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // diagnostic toast with the mediation adapter name
        if (AppConfig.debug) {
            Toast.makeText(
                activity,
                interstitialAd!!.responseInfo.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
        }
        // One descriptor serves close, click, exposure and pay events. The paid handler fills in
        // its analyticsParams.
        val advertiseInfo = AdRequest2(this)
        interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The close is logged with the ad's response info before the listener is told.
                AdmobEventLogger.logAdClosed(
                    extras, placementName,
                    interstitialAd!!.responseInfo, listener
                )
                listener.onAdClose(advertiseInfo)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdmobEventLogger.logAdOpenFailed(
                    extras, placementName,
                    interstitialAd!!.responseInfo, adError, listener
                )
                // The message is adError.toString() rather than adError.message, and the AdError
                // itself is passed as the last argument.
                listener.onAdError(
                    AdvertiseError(
                        AdSdkType.ADMOB, AdType.INTERSTITIAL, AdmobUtils.extraInfo,
                        placementName, adError.code, adError.toString(), adError
                    )
                )
            }

            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                listener.onADClicked(advertiseInfo)
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                listener.onAdExposure(advertiseInfo)
            }
        }
        interstitialAd!!.setImmersiveMode(true)
        // The ad is captured so the companion helper can read interstitialAd when a paid event
        // arrives.
        val rewardAd = this
        interstitialAd!!.onPaidEventListener = OnPaidEventListener { value ->
            reportRewardPaid(
                extras, rewardAd, listener, advertiseInfo, value
            )
        }
        // Throwables from show() are printed and passed to the listener as an error.
        try {
            interstitialAd!!.show(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The Throwable is wrapped as an internal-error AdError in the MobileAds domain. The
            // listener then receives the same AdvertiseError shape as from
            // onAdFailedToShowFullScreenContent.
            val adError = AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, e.toString(), MobileAds.ERROR_DOMAIN)
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB, AdType.INTERSTITIAL, AdmobUtils.extraInfo,
                    placementName, adError.code, adError.toString(), adError
                )
            )
        }
    }

    override fun isReady(): Boolean {
        return false
    }

    companion object {
        /**
         * The value is logged first and then copied into analyticsParams, so the descriptor passed
         * to onPayEvent already carries the revenue map.
         */
        private fun reportRewardPaid(
            extras: Bundle,
            rewardAd: AdmobRewardVideoAdvertise,
            listener: RewardVediolAdvertiseListener,
            advertiseInfo: AdRequest2,
            value: AdValue
        ) {
            AdmobEventLogger.logAdOpenSucceeded(
                extras,
                rewardAd.interstitialAd!!.adUnitId,
                value,
                rewardAd.interstitialAd!!.responseInfo,
                listener
            )
            advertiseInfo.analyticsParams =
                AdmobUtils.toValueMap(
                    value,
                    rewardAd.interstitialAd!!.responseInfo
                )
            listener.onPayEvent(advertiseInfo)
        }
    }
}
