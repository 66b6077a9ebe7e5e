/*
 * Holds one banner AdView as a ContainerAdvertise: it attaches the view to a container, reports
 * its events and destroys it. The loader calls setAdView and the notify methods. The listener that
 * those methods report to exists only after showInContainer stores it, so events that arrive
 * earlier reach only the logger, or nobody. isReady compares timestamps against the companion's
 * shared windows. show2 detaches the view and schedules it to be destroyed.
 */
package com.tormelin.advertise.admob

import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.commonlib.AppContext
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * The appId argument becomes unitId and adUnitId becomes placementName. Later error and log calls
 * use placementName as the ad unit.
 */
class AdmobBannerViewResult(adSdkType: AdSdkType, adType: AdType, appId: String, adUnitId: String) :
    ContainerAdvertise() {
    private var adView: AdView? = null
    private var listener: NormalAdvertiseListener<ContainerAdvertise>? = null
    var advertiseInfo: AdRequest2? = null
    /**
     * 0 means never shown. The first showInContainer sets it, and later shows leave it unchanged.
     */
    var lastShowTime: Long
    var extras2: Bundle? = null
    var createTime = System.currentTimeMillis()
    /**
     * The paid listener is cleared before destroy, and the early return makes repeat calls
     * harmless.
     */
    private fun destroyAdView() {
        if (adView == null) return
        adView?.onPaidEventListener = null
        adView?.destroy()
        adView = null
    }

    override fun show2() {
        val parent =
            if (adView != null) adView!!.parent else null
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        // Destruction is posted, so it runs after the view has left its parent. Until then adView
        // is still non-null.
        AppContext.post { destroyAdView() }
    }

    /**
     * With the default windows, a result created 4 h plus 1 ms ago returns true. So does one first
     * shown 16 minutes ago. One never shown and under 4 h old returns false.
     */
    override fun isReady(): Boolean {
        var isReady = false
        // 如果超过cacheExpiry
        val now = System.currentTimeMillis()
        if (now - createTime > cacheExpiry) {
            isReady = true
        } else if (lastShowTime > 0) {
            // 如果超过reuseWindow
            if (now - lastShowTime > reuseWindow) {
                isReady = true
            }
        }
        return isReady
    }

    override fun showInContainer(
        container: ViewGroup?,
        extras: Bundle?,
        listener: NormalAdvertiseListener<ContainerAdvertise>
    ) {
        // A null container returns before extras are saved. A null adView saves extras but
        // attaches nothing and keeps no listener.
        if (container == null) return
        extras2 = extras
        if (adView == null) return
        advertiseInfo = AdRequest2(this)
        this.listener = listener
        if (lastShowTime == 0L) {
            lastShowTime = System.currentTimeMillis()
        }
        // Android refuses to add a view that already has a parent, so the view is detached first.
        // This lets the same AdView move between containers.
        val parent = adView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        val wrapView = adView
        container.addView(wrapView, ViewGroup.LayoutParams(-1, -1))
    }

    fun notifyClicked() {
        listener?.onADClicked(advertiseInfo)
    }

    fun notifyClosed() {
        listener?.onAdClose(advertiseInfo)
    }

    fun notifyLoadFailed(error: LoadAdError) {
        // The ad unit id is passed as placementName because the init block stored it there.
        AdmobEventLogger.logAdLoadFailed(extras2, error, placementName, listener)
        listener?.onAdError(
            AdvertiseError(
                AdSdkType.ADMOB,
                AdType.BANNER,
                AdmobUtils.extraInfo,
                placementName,
                error.code,
                error.message,
                error.responseInfo
            )
        )
    }

    fun notifyExposed() {
        listener?.onAdExposure(advertiseInfo)
    }

    fun notifyLoaded() {
        // After show2 has destroyed the view, late load callbacks are ignored.
        if (null == adView) return
        contentUrl = adView?.responseInfo?.mediationAdapterClassName
        // The descriptor is rebuilt so it picks up the contentUrl just set. The listener is told
        // before the load is logged.
        advertiseInfo = AdRequest2(this)
        listener?.onAdLoaded(advertiseInfo)
        AdmobEventLogger.logAdLoadSucceeded(
            extras2,
            placementName,
            adView?.responseInfo,
            listener
        )
    }

    fun notifyPaid(value: AdValue) {
        // If showInContainer has not run, advertiseInfo is null, so the map is dropped and
        // onPayEvent receives null.
        val extras = AdmobUtils.toValueMap(value, adView?.responseInfo)
        advertiseInfo?.analyticsParams = extras
        listener?.onPayEvent(advertiseInfo)
        AdmobEventLogger.logAdOpenSucceeded(
            extras2,
            placementName,
            value,
            adView?.responseInfo,
            listener
        )
    }

    fun setAdView(adView: AdView) {
        this.adView = adView
        contentUrl = adView.responseInfo?.mediationAdapterClassName
    }

    companion object {
        /**
         * 4 h is 14,400,000 ms and 15 min is 900,000 ms. Both are vars, so a change applies to
         * every instance.
         */
        var cacheExpiry: Long = 4 * 60 * 60 * 1000L
        var reuseWindow: Long = 15 * 60 * 1000L
    }

    init {
        sdkType = adSdkType
        unitId = appId
        placementName = adUnitId
        this.adType = adType
        lastShowTime = 0L
    }
}
