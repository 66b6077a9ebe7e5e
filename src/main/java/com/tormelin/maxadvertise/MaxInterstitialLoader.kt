/*
 * Starts an AppLovin MAX interstitial load for an Activity and wraps it in a MaxInterstitialResult
 * that is handed back through the caller's listener. Load success and failure go to the listener
 * passed here. Display, click, close and revenue events are forwarded into the result, which
 * relays them to whatever listener was attached when it was shown.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener

class MaxInterstitialLoader {
    /**
     * 加载插屏广告
     */
    fun loadInterstitial(
        context: Context?,
        id: String?,
        bundle: Bundle?,
        listener: AdvertiseListener<AdvertiseBase>?
    ): Boolean {
        // A non-Activity context or an empty id returns false without any callback, so callers
        // must treat false as meaning nothing will be reported.
        val activity = context as? Activity
        if (activity == null || id.isNullOrEmpty()) {
            return false
        }

        val interstitialAd = MaxInterstitialAd(id, activity)
        val interstitialAdvertiseResult = MaxInterstitialResult(
            AdSdkType.MAX,
            AdType.INTERSTITIAL,
            MaxAdUtils.sourceTag,
            id,
            interstitialAd
        )
        // A missing bundle and a missing key both yield an empty string, which is still sent as
        // the content_url extra.
        val contentUrl = bundle?.getString("AD_CONTENT_URL", "") ?: ""

        interstitialAd.setExtraParameter("content_url", contentUrl)

        interstitialAd.setRevenueListener { ad: MaxAd ->
            interstitialAdvertiseResult.onRevenuePaid(ad)
        }

        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Stored before onAdLoad so the result already carries the network name in
                // contentUrl when the caller receives it.
                interstitialAdvertiseResult.maxAd = ad
                listener?.onAdLoad(interstitialAdvertiseResult)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                interstitialAdvertiseResult.notifyAdExposure()
            }

            // Every dismissal reports a reward and then a close, in that order.
            override fun onAdHidden(ad: MaxAd) {
                interstitialAdvertiseResult.notifyAdReward()
                interstitialAdvertiseResult.notifyAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                interstitialAdvertiseResult.notifyAdClicked()
            }

            // Load failures skip the result and go straight to the loader's listener, since
            // nothing has been shown yet.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        MaxAdUtils.sourceTag,
                        id,
                        error.code,
                        error.message ?: "max 插屏广告加载出错 error 对象为空",
                        error.mediatedNetworkErrorMessage ?: ""
                    )
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                interstitialAdvertiseResult.notifyAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        MaxAdUtils.sourceTag,
                        id,
                        error.code,
                        error.message ?: "max 插屏广告显示出错 error 对象为空",
                        error.mediatedNetworkErrorMessage ?: ""
                    )
                )
            }
        })

        // Load the ad
        interstitialAd.loadAd()
        // True only means the request was started; the outcome arrives later through the listener.
        return true
    }
}
