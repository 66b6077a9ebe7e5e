/*
 * Wraps one loaded MAX native ad together with its loader and rendered view, and places that view
 * into a caller's container. showInContainer attaches the listener that click, exposure and
 * revenue notifications go to, so anything reported earlier reaches no one. isReady is true once
 * the result is stale. show2 detaches the view and hands loader teardown to the UI thread.
 */
package com.tormelin.maxadvertise

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.common.AppConfig
import com.tormelin.commonlib.AppContext

/**
 * Max信息流的广告包装
 */
@Suppress("UNCHECKED_CAST")
class MaxNativeResult(
    adSdkType: AdSdkType, adType: AdType, appId: String, adUnitId: String
) : ContainerAdvertise() {
    init {
        this.sdkType = adSdkType
        this.adType = adType
        this.unitId = appId
        this.placementName = adUnitId
    }

    private var loader: MaxNativeAdLoader? = null

    /**
     * 广告实况
     */
    var nativeAd: MaxAd? = null

        get() = field
        set(value) {
            // A non-null ad also copies its network name into contentUrl.
            field = value
            if (value != null) {
                this.contentUrl = value.networkName
            }
        }
    /**
     * 广告状态是否已过期
     */
    var expired = false

    /**
     * 广告监听
     */
    private var listener: NormalAdvertiseListener<ContainerAdvertise>? = null

    /**
     * 广告加载时间
     */
    var loadTime = System.currentTimeMillis()

    /**
     * 首次展示时间
     */
    var firstShowTime: Long = 0

    /**
     *  广告自定义view
     */
    var adView: View? = null

    /** 是否已经显示过广告来源 Toast */
    private var tipShown = false

    fun setLoader(nativeAd: MaxNativeAdLoader) {
        loader = nativeAd
    }

    override fun show2() {
        // The view is detached before the reference is cleared so it does not stay in a container.
        val parent = adView?.parent
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        adView = null

        // Loader teardown is posted through AppContext.onUiThread rather than run inline.
        AppContext.onUiThread(object : Runnable {
            override fun run() {
                destroyLoader()
            }
        })
    }

    private fun destroyLoader() {
        // The listeners are cleared first so no callback reaches this result during teardown.
        loader?.setRevenueListener(null)
        loader?.setNativeAdListener(null)
        // A loaded ad is released through destroy(ad); the loader itself is destroyed afterwards.
        nativeAd?.let {
            // When no ad was loaded, only the loader itself is destroyed.
            loader?.destroy(it)
        }
        loader?.destroy()
    }

    /**
     * 是否已失效（已过期，或首次展示后超过间隔）
     */
    override fun isReady(): Boolean {
            // With the defaults, an ad loaded 4 h 1 min ago (over 14,400,000 ms) or first shown 16
            // min ago (over 900,000 ms) makes this true, as does the SDK expiry flag.
            val now = System.currentTimeMillis()
            return ((now - loadTime > expireDurationMs) || (expired))
                    || (firstShowTime > 0 && now - firstShowTime > reloadIntervalMs)
        }

    override fun showInContainer(
        adContainer: ViewGroup?, bundle: Bundle?, listener: NormalAdvertiseListener<ContainerAdvertise>
    ) {
        // A null container returns before the listener is attached, so nothing is reported.
        if (adContainer == null) {
            return
        }

        this.listener = listener
        // Only the first show is recorded, which starts the reload interval checked by isReady.
        if (firstShowTime == 0L) {
            firstShowTime = System.currentTimeMillis()
        }

        val isPortrait =
            bundle?.getBoolean("ADVERTISE_PORTRAIT", false) ?: false
        val sourceTag =
            bundle?.getString("KEY_SOURCE", "") ?: ""

        // must remove first
        val parent = adView?.parent
        // An Android View can have only one parent, so addView would throw if the view were still
        // attached elsewhere.
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        // 清空容器中已有的广告
        if (adView != null) {
            // The container is cleared only when there is a view to add, so a result whose view is
            // gone leaves the container's contents alone.
            adContainer.removeAllViews()
        }

        val view = adView ?: return
        adContainer.addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // The toast appears at most once per result in debug builds, while exposure below is
        // reported on every call.
        if (!tipShown && AppConfig.debug) {
            val context = adContainer.context
            Toast.makeText(
                context, nativeAd?.networkName ?: "", Toast.LENGTH_SHORT
            ).show()
            tipShown = true
        }
        // 通知广告曝光
        notifyAdExposure()
    }

    fun notifyPayEvent(adValue: MaxAd) {
        this.analyticsParams = MaxAdUtils.buildAdValueMap(adValue)
        this.listener?.onPayEvent(this)
    }

    fun notifyAdClicked() {
        this.listener?.onADClicked(this)
    }

    fun notifyAdClosed() {
        listener?.onAdClose(this)
    }

    fun notifyAdExposure() {
        this.listener?.onAdExposure(this)
    }

    /**
     * These are shared and mutable across all results, so changing them alters isReady for every
     * instance.
     */
    companion object {

        // 广告过期时长：4小时
        var expireDurationMs = 4 * 60 * 60 * 1000L

        // 首次展示后的失效间隔：15分钟
        var reloadIntervalMs = 15 * 60 * 1000L
    }
}
