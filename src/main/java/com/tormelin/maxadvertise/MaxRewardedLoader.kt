/*
 * Starts loading a MAX rewarded ad from an Activity and wires its callbacks to a
 * MaxRewardedAdvertise and to the caller's listener. The Boolean says only whether loading began.
 * The result arrives through RewardedAdListener, which passes the wrapper on load and an
 * AdvertiseError on load failure. It forwards display, click, close, reward and display-failure
 * events to the wrapper's notify methods.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener

class MaxRewardedLoader {

    /**
     * Only an Activity context together with a non-empty unit id starts a load; any other input
     * returns false and creates nothing.
     */
    fun loadRewardedAd(context: Context?, adUnitId: String?, bundle: Bundle?, listener: AdvertiseListener<AdvertiseBase>?): Boolean {
        if (context is Activity && !adUnitId.isNullOrEmpty()) {
            val rewardedAd = MaxRewardedAd.getInstance( adUnitId, context )
            val advertise = MaxRewardedAdvertise(
                AdSdkType.MAX,
                AdType.REWARDED_VIDEO,
                MaxAdUtils.sourceTag,
                adUnitId, rewardedAd
            )
            // content_url is taken from the bundle's AD_CONTENT_URL, or is an empty string when
            // the bundle or key is missing.
            rewardedAd.setExtraParameter("content_url", bundle?.getString("AD_CONTENT_URL", "")?: "")
            // The revenue and ad listeners are set before loadAd, so the load callbacks find them
            // in place.
            rewardedAd.setRevenueListener {
                advertise.onRevenuePaid(it)
            }
            rewardedAd.setListener(RewardedAdListener(advertise, listener, adUnitId))
            rewardedAd.loadAd()
            return true
        }
        return false
    }

    class RewardedAdListener(
        private val advertise: MaxRewardedAdvertise,
        private val listener: AdvertiseListener<AdvertiseBase>?,
        private val adUnitId: String
    ): MaxRewardedAdListener {
        /**
         * analyticsParams is filled at load time as well, so the caller can read it in onAdLoad;
         * onRevenuePaid later replaces it.
         */
        override fun onAdLoaded(loadAd: MaxAd) {
            advertise.apply {
                maxAd = loadAd
                analyticsParams = MaxAdUtils.buildAdValueMap(loadAd) // 填充AppLovin ad value参数
            }
            listener?.onAdLoad(advertise)
        }

        /**
         * Sent directly to the caller's listener, using the unit id captured at construction
         * rather than the callback parameter.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX, AdType.REWARDED_VIDEO, MaxAdUtils.sourceTag, this.adUnitId,
                    error.code, error.message, error.getMediatedNetworkErrorMessage())
            )
        }

        /**
         * Display failures go through the wrapper, so they reach the listener given to
         * showInActivity.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            advertise.notifyError(
                AdvertiseError(
                    AdSdkType.MAX, AdType.REWARDED_VIDEO, MaxAdUtils.sourceTag, this.adUnitId,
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

        /**
         * The reward reaches only the listener given to showInActivity; before a show, it is
         * dropped.
         */
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            advertise.notifyReward()
        }
    }
}
