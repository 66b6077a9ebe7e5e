/*
 * Wraps one AdMob NativeAd as a container ad. setNativeAd stores the ad. showInContainer builds a
 * view for it once and attaches that view to the caller's container. show2 detaches the view, then
 * destroys both view and ad on a later AppContext.post run. The notify methods send clicks,
 * closes, exposures and paid events to the listener saved by the latest showInContainer call,
 * together with the AdRequest2 built there. isReady compares the clock to the creation time and
 * the first exposure time, using the limits in the companion object.
 */
package com.tormelin.advertise.admob

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.Toast
import com.tormelin.advertise.Disposable as AdDisposable
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.changdulib.ExceptionReporter
import com.tormelin.common.AppConfig
import com.tormelin.commonlib.AppContext
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdvertise(
    sdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : ContainerAdvertise() {
    private var nativeAd: NativeAd? = null
    private var adView: View? = null
    /**
     * Set when this object is built, not from any SDK load callback.
     */
    var loadTime: Long = System.currentTimeMillis() // 广告对象创建时的时间
    /**
     * Zero means the ad has not been shown; only the first showInContainer sets it, and later
     * calls keep it.
     */
    var exposureTime: Long = 0 // 首次展示广告的时间
    var advertiseInfo: AdRequest2? = null // 广告信息


    // 判断广告是否已失效(超过过期时间，或首次展示后超过间隔)
    override fun isReady(): Boolean {
        // Returns true once the ad has passed either limit. Example: an ad created at t and
        // checked at t+5h gives true. One first shown at t+1h and checked at t+1h20m gives true,
        // since 20 min is more than 15. One never shown and checked at t+3h gives false.
        val currTime = System.currentTimeMillis()
        if (currTime - loadTime > expireMillis) {
            return true
        }

        if (exposureTime <= 0) {
            return false
        }

        if (currTime - exposureTime > clickIntervalMillis) {
            return true
        }

        return false
    }

    private var listener: NormalAdvertiseListener<ContainerAdvertise?>? = null // 事件监听器

    init {
        this.sdkType = sdkType
        this.adType = adType
        this.appId = appId
        this.adUnitId = adUnitId
        this.exposureTime = 0
    }

    override fun show2() {
        // The parent is read before removal, so a view that was never attached is left alone.
        val parent = if (adView != null) adView!!.getParent() else null
        if (parent is ViewGroup) {
            parent.removeView(adView)
        }
        // Destruction is deferred through AppContext.post, so the view is already out of its
        // parent when it is disposed and the ad is destroyed.
        AppContext.post {
            destroyNativeAd() // 销毁广告数据。
        }
    }

    /**
     * The paid listener is cleared before destroy. Both fields are set to null, so a second call
     * only resets adView and returns early.
     */
    private fun destroyNativeAd() {
        if (adView is AdDisposable) {
            (adView as AdDisposable).dispose()
        }
        adView = null
        if (nativeAd == null) return

        nativeAd!!.setOnPaidEventListener(null)
        nativeAd!!.destroy()
        nativeAd = null
    }

    /**
     * Keeps the debug toast to once per instance.
     */
    private var toastShown = false

    // 设置广告容器并展示广告到屏幕上
    override fun showInContainer(
        adContainer: ViewGroup?, // 广告容器视图
        bundle: Bundle?, // 额外的参数（可包含广告来源标识等）
        listener: NormalAdvertiseListener<ContainerAdvertise?> // 广告事件监听器（点击、关闭等）
    ) {
        // A null container returns before the listener and exposure time are recorded.
        if (adContainer == null) {
            return
        }
        // A new AdRequest2 is built on every show; later notify calls pass this object to the
        // listener.
        advertiseInfo = AdRequest2(this) // 初始化广告信息

        this.listener = listener // 设置事件监听器

        if (exposureTime == 0L) {
            exposureTime = System.currentTimeMillis() // 设置曝光时间
        }

        // A null bundle gives false for portrait and an empty source.
        val isPortrait = bundle?.getBoolean("ADVERTISE_PORTRAIT", false) ?: false // 判断是否为竖屏广告

        val source = if (bundle != null) bundle.getString("KEY_SOURCE", "") else "" // 获取广告来源

        // An existing view is reused: it is only detached from its old parent and then added to
        // the new container, so it is inflated once per view.
        if (adView != null) {
            val parent: ViewParent? = if (adView != null) (adView!!.parent) else null
            if (parent is ViewGroup) {
                parent.removeView(adView)
            }
        } else {
            // If view creation throws, the error is reported and adView stays null. Nothing is
            // added, but the listener and exposure time are already set.
            try {
                adView = AdmobNativeImpl.createNativeViewFromSource( // 使用模板扩展广告视图
                    adContainer.getContext(),
                    nativeAd,
                    isPortrait,
                    source
                )
            } catch (ex: Exception) {
                ExceptionReporter.report(ex)
            }
        }

        if (adView != null) {
            adContainer.addView(
                adView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        if (!toastShown&&AppConfig.debug
        ) {
            // for debug, toast mediation adapter name
            Toast.makeText(
                adContainer.getContext(),
                nativeAd!!.responseInfo!!.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
            toastShown = true;
        }
    }

    fun notifyClicked() {
        if (listener != null) {
            listener!!.onADClicked(advertiseInfo)
        }
    }

    fun notifyClosed() {
        if (listener != null) {
            listener!!.onAdClose(advertiseInfo)
        }
    }

    fun notifyExposed() {
        if (listener != null) {
            listener!!.onAdExposure(advertiseInfo)
        }
    }

    /**
     * The value map is stored on the current AdRequest2 before the listener is told, so onPayEvent
     * can read analyticsParams. Before any show, both are null and nothing is sent.
     */
    fun notifyPaidEvent(adValue: AdValue) {
        val valueMap: MutableMap<String, Any?> =
            AdmobUtils.toValueMap(adValue, nativeAd?.responseInfo)
        if (advertiseInfo != null) {
            advertiseInfo!!.analyticsParams = valueMap
        }
        if (listener != null) {
            listener!!.onPayEvent(advertiseInfo)
        }
    }

    /**
     * Also records the adapter name from the response info, if there is one.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        this.mediationAdapterName = nativeAd.responseInfo?.mediationAdapterClassName
    }

    /**
     * Mutable and shared by all instances: a change affects every later isReady check. 4 hours is
     * 14,400,000 ms and 15 minutes is 900,000 ms.
     */
    companion object {
        // 广告过期时间（4小时）
        var expireMillis: Long = 1000 * 60 * 60 * 4

        // 首次展示后的失效间隔（15分钟）
        var clickIntervalMillis: Long = 1000 * 60 * 15
    }
}
