/*
 * Creates a MAX banner view for an ad unit, wires its SDK callbacks to a new MaxBannerResult,
 * starts the load and hands the result to the caller right away. Later view events go through the
 * result, which relays them to whatever listener showInContainer attached. These events are load,
 * click, hide, failures and revenue.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.ContainerAdvertise as AdvertiseViewResult

internal class MaxBannerImpl {
    companion object {
        private const val loggingTag = "MaxBannerImpl"
    }

    fun loadBanner(context: Context, adUnitId: String?,
        extras: Bundle?, listener: AdvertiseListener<AdvertiseViewResult>?) : Boolean {

        // A null or empty unit id is refused before any view is created.
        if (adUnitId.isNullOrEmpty()) {
            return false
        }

        // The result is built first so that the callbacks below can capture it.
        val maxBannerViewResult = MaxBannerResult(AdSdkType.MAX, AdType.BANNER, MaxAdUtils.sourceTag, adUnitId)
        val adView = MaxAdView(adUnitId, context).apply {
            // The placement comes from the AD_POSITION_ID extra and is empty when that extra or
            // the bundle is missing.
            this.setPlacement(extras?.getString("AD_POSITION_ID", "") ?: "")
            this.setRevenueListener { ad -> maxBannerViewResult.recordRevenue(ad)}
            this.setListener(object : MaxAdViewAdListener {
                // Display failures build their error here from adUnitId. Load failures go through
                // notifyAdError, which uses the result's placementName, set from the same id.
                override fun onAdDisplayFailed(ad: MaxAd, loadAdError: MaxError) {
                    maxBannerViewResult.dispatchError(
                        AdvertiseError(
                            AdSdkType.MAX,
                            AdType.BANNER,
                            MaxAdUtils.sourceTag,
                            adUnitId,
                            loadAdError.code,
                            loadAdError.message,
                            loadAdError.mediatedNetworkErrorMessage
                        )
                    )
                }

                // A banner load also counts as its exposure, so both are reported together here;
                // onAdDisplayed adds nothing.
                override fun onAdLoaded(ad: MaxAd) {
                    maxBannerViewResult.setMaxAd(ad)
                    maxBannerViewResult.notifyLoaded()
                    maxBannerViewResult.notifyExposed()
                }

                override fun onAdClicked(ad: MaxAd) {
                    maxBannerViewResult.notifyClicked()
                }

                override fun onAdDisplayed(ad: MaxAd) {
                }

                override fun onAdHidden(ad: MaxAd) {
                    maxBannerViewResult.notifyClosed()
                }

                override fun onAdCollapsed(ad: MaxAd) {
                }

                // Reaches no one unless a listener was attached through showInContainer.
                override fun onAdLoadFailed(unitId: String, error: MaxError) {
                    maxBannerViewResult.notifyAdError(error)
                }

                override fun onAdExpanded(ad: MaxAd) {
                }

            })
        }
        maxBannerViewResult.setAdView(adView)
        adView.loadAd()
        // The caller receives the result while the load is still in flight, before onAdLoaded
        // fires, and returns true however the load turns out.
        listener?.onAdLoad(maxBannerViewResult)
        return true
    }
}
