/*
 * Holds one MAX banner view together with its bookkeeping: load and first-show times, the latest
 * MaxAd, extras and the display listener. showInContainer places the view in a caller's container
 * and registers the listener used by the notify methods and recordRevenue; until then those events
 * are dropped. isReady reports true once the banner has aged past its expiry or past the reload
 * interval since first display. show2 detaches the view and destroys it in a task posted through
 * AppContext.
 */
package com.tormelin.maxadvertise

import android.content.res.Resources
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.ContainerAdvertise as AdvertiseViewResult
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.commonlib.AppContext

internal class MaxBannerResult(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : AdvertiseViewResult() {
    /**
     * Set only by showInContainer.
     */
    private var listener : NormalAdvertiseListener<AdvertiseViewResult>? = null
    private var adView: MaxAdView? = null
    private var extras3: Bundle? = null
    /**
     * Stamped at construction, which MaxBannerImpl does just before loadAd, not when the load
     * completes.
     */
    private var loadTimeMillis: Long = System.currentTimeMillis()
    private var maxAd: MaxAd? = null
    /**
     * Zero means the banner has never been placed in a container.
     */
    private var firstShowTimeMillis: Long = 0L

    /**
     * Both limits are mutable and shared by every banner result.
     */
    companion object {
        /**
         * The duration of an ad's validity period.
         * 4 hours
         */
        var expiryMillis = 240 * 60 * 1000L

        /**
         * Time after the first exposure after which the ad should be replaced.
         * 15 minutes
         */
        var reloadIntervalMillis = 15 * 60 * 1000L
    }

    init {
        this.sdkType = adSdkType
        this.adType = adType
        // Starts as the passed tag; setMaxAd replaces it with the network name once an ad is
        // known.
        contentUrl = appId
        placementName = adUnitId
        firstShowTimeMillis = 0L
    }



    /**
     * The listener is cleared before destroy so the dying view cannot call back. Clearing maxAd
     * leaves contentUrl at the last network name.
     */
    private fun releaseAdView() {
        adView?.let {
            it.setListener(null)
            it.destroy()
        }
        adView = null
        setMaxAd(null)
    }

    /**
     * Removal from the parent happens immediately, while destruction waits for the posted task.
     */
    override fun show2() {
        val parent = adView?.parent
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        AppContext.post {
            releaseAdView()
        }
    }

    /**
     * Return true to retrieve a new ad from the pool.
     */
    override fun isReady(): Boolean {
        // For example, a banner loaded at 10:00 reports true after 14:00. One first shown at 10:05
        // reports true after 10:20, whichever comes first.
        val current = System.currentTimeMillis()
        if (current - loadTimeMillis > expiryMillis) {
            //ad has passed its expiration period
            return true
        }
        // The ad was exposed longer ago than the reload interval.
        val firstShowTimeMillisTemp = firstShowTimeMillis
        if (firstShowTimeMillisTemp > 0 && current - firstShowTimeMillisTemp > reloadIntervalMillis) {
            return true
        }
        return false
    }

    override fun showInContainer(
        container: ViewGroup?,
        extras: Bundle?,
        listener: NormalAdvertiseListener<AdvertiseViewResult>
    ) {
        if(container == null) {
            return
        }
        // Extras are stored even when the view has already been released.
        extras3 = extras
        // After releaseAdView this returns silently, leaving the listener unregistered.
        val adView = adView ?: return
        this.listener = listener
        // Only the first display is stamped, so repeated placements do not restart the reload
        // interval.
        if (firstShowTimeMillis == 0L) {
            firstShowTimeMillis = System.currentTimeMillis()
        }
        (adView.parent as? ViewGroup)?.removeView(adView)
        //the default banner height is 50
        val density = Resources.getSystem().displayMetrics.density
        // 50 dp converted with the system display density; at density 2.75 this is 137 px, since
        // toInt truncates 137.5.
        val height = (50 * density).toInt()
        // An AD_HEIGHT extra, taken in pixels, overrides the default height.
        val heightTemp = extras?.getInt("AD_HEIGHT", height) ?: height
        container.addView(adView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightTemp
        ))
    }

    fun notifyAdError(adError: MaxError) {
        listener?.onAdError(
            AdvertiseError(
                AdSdkType.MAX, AdType.BANNER, MaxAdUtils.sourceTag, placementName,
                adError.code, adError.message, adError.mediatedNetworkErrorMessage
            )
        )
    }

    /**
     * Each revenue event replaces analyticsParams with a fresh map before the pay event is
     * reported.
     */
    fun recordRevenue(maxAd: MaxAd?) {
        if (null == maxAd) {
            return
        }
        analyticsParams = MaxAdUtils.buildAdValueMap(maxAd)
        listener?.onPayEvent(this)
    }

    fun getExtras() = extras3

    fun setExtras(extras: Bundle?) {
        extras3 = extras
    }

    fun getLoadTimeMillis() = loadTimeMillis

    fun setLoadTimeMillis(loadTimeMillis: Long) {
        this.loadTimeMillis = loadTimeMillis
    }

    fun getMaxAd() = maxAd

    /**
     * Passing null clears the ad but keeps the current contentUrl.
     */
    fun setMaxAd(maxAd: MaxAd?) {
        this.maxAd = maxAd
        maxAd?.let {
            contentUrl = it.networkName
        }
    }

    fun getFirstShowTimeMillis() = firstShowTimeMillis

    fun setFirstShowTimeMillis(firstShowTimeMillis: Long) {
        this.firstShowTimeMillis = firstShowTimeMillis
    }

    fun notifyClicked() {
        listener?.onADClicked(this)
    }

    fun notifyClosed() {
        listener?.onAdClose(this)
    }

    fun notifyExposed() {
        listener?.onAdExposure(this)
    }

    fun notifyLoaded() {
        listener?.onAdLoaded(this)
    }

    fun dispatchError(advertiseError: AdvertiseError) {
        listener?.onAdError(advertiseError)
    }

    fun setAdView(adView: MaxAdView) {
        this.adView = adView
    }
}
