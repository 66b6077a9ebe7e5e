/*
 * Loads AdMob native ads through AdLoader and turns them into views placed in a caller's
 * container. configAdvertise clears the container, wraps the caller's listener in its own
 * listener, and passes it to loadAd. loadAd creates one AdmobNativeAdvertise result per request;
 * the SDK's click, close, impression and paid callbacks update that result, and the listener
 * receives it once an ad arrives. The companion inflates portrait or non-portrait template views
 * for a NativeAd, choosing the layout from the source string. Between the request and the
 * callback, the container is held only through a weak reference.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tormelin.commonlib.common.ActivityUtils
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdViewUtils
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.NormalAdvertiseListener
import com.tormelin.advertise.admob.view.NativeAdWrapView
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplatePortraitView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import androidx.annotation.Keep
import java.lang.ref.WeakReference

class AdmobNativeImpl(context: Context?) {

    private val maxAdCount = 5

    fun configAdvertise(
        parent: ViewGroup?,
        id: String?,
        extra:Bundle?,
        adListener: AdvertiseListener<ContainerAdvertise>?,
    ): Boolean {
        // A null parent returns false without starting a load, so no listener callback ever fires.
        if (null == parent) return false

        AdViewUtils.clearChildren(parent)
        // The check runs after the children are cleared; if ActivityUtils.hasAdView still reports
        // the parent, no load is started and false is returned.
        if (ActivityUtils.hasAdView(parent)) {
            return false
        }

        // The container is held weakly, so the pending load does not keep it reachable; if it is
        // gone by onAdLoad, the fallback branch runs.
        val wrap = WeakReference(parent)
        // Click, exposure and pay events are forwarded only when the caller's listener is a
        // NormalAdvertiseListener; for other listener types they are dropped.
        val listener = object : NormalAdvertiseListener<ContainerAdvertise> {
            override fun onADClicked(advertiseInfo: AdRequest2) {
                (adListener as? NormalAdvertiseListener<*>)?.onADClicked(advertiseInfo)
            }

            override fun onAdExposure(advertiseInfo: AdRequest2) {
                (adListener as? NormalAdvertiseListener<*>)?.onAdExposure(advertiseInfo)
            }

            override fun onPayEvent(advertiseInfo: AdRequest2) {
                (adListener as? NormalAdvertiseListener<*>)?.onPayEvent(advertiseInfo)
            }

            override fun onAdLoad(advertiseResult: ContainerAdvertise) {
                val vg = wrap.get()
                // When the container is gone or no caller listener was given, the result shows
                // itself through show2. Otherwise a NativeAdWrapView is appended to the container
                // (the earlier children were cleared) and the caller gets onAdLoaded with an
                // AdRequest2 that wraps the result.
                if (null == vg || null == adListener) {
                    advertiseResult.show2()
                } else {
                    val view = NativeAdWrapView(vg.context)
                    vg.addView(view)
                    view.showAd(advertiseResult, extra)
                    adListener.onAdLoaded(AdRequest2(advertiseResult))
                }
            }

            override fun onAdError(error: AdvertiseError) {
                adListener?.onAdError(error)
            }
        }

        // True means only that a load was requested; loadAd's own false return is ignored here.
        loadAd(parent.context, id, extra,listener)
        return true
    }

    fun loadAd(context: Context, id: String?,extra:Bundle?, adListener: AdvertiseListener<ContainerAdvertise>?): Boolean {
        // id must be non-null; a null id throws here, before any callback.
        val builder = AdLoader.Builder(context.applicationContext, id!!)

        // This single result object is shared by the listener callbacks below and by
        // handleNativeAdLoaded, so every event from this request lands on it.
        val refResult = AdmobNativeAdvertise(AdSdkType.ADMOB, AdType.NATIVE, AdmobUtils.extraInfo, id)
        val adLoader = builder.forNativeAd { unifiedNativeAd ->
            handleNativeAdLoaded(extra, id, adListener, refResult, unifiedNativeAd)
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // The failure is logged first and then reported as an AdvertiseError carrying the
                // SDK code, message and responseInfo.
                AdmobEventLogger.logAdLoadFailed(extra, adError, id, adListener)
                adListener?.onAdError(AdvertiseError(AdSdkType.ADMOB, AdType.NATIVE, AdmobUtils.extraInfo, id, adError.code, adError.message, adError.responseInfo))
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                refResult.notifyClicked()
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                refResult.notifyClosed()
            }

            override fun onAdImpression() {
                refResult.notifyExposed()
            }
        }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()

        // A plain request with no targeting or extras; the extra Bundle is used only for logging
        // and display.
        val adRequestBuilder: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()

        // A throw from loadAd is printed and false is returned; no onAdError follows.
        try {
            adLoader.loadAd(adRequestBuilder.build())
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

        return true
    }

    companion object {
        private const val TAG = "AdmobNativeImpl"

        /**
         * The getter returns the fixed native unit below. loadAd does not read it, because it
         * takes its unit id as a parameter.
         */
        val adUnitId: String
            get() {
                return nativeAdUnitId
            }

        private val nativeAdUnitId = "/6499/example/native"

        @Keep
        @JvmStatic
        fun createNativeView(context: Context, nativeAd: NativeAd?, showPortraitStyle: Boolean): View {
            // The default empty source selects the non-Core1 layouts.
            return createNativeViewFromSource(context, nativeAd, showPortraitStyle)
        }

        @Keep
        @JvmStatic
        fun createNativeViewFromSource(context: Context, nativeAd: NativeAd?, showPortraitStyle: Boolean, source:String = ""): View {
            val styles = NativeTemplateStyle.Builder()
                    .withMainBackgroundColor(ColorDrawable(Color.TRANSPARENT))
                    .build()

            // The source picks the layout. Portrait uses the c1 portrait layout for "Core1" and
            // the plain portrait layout otherwise; non-portrait uses c1 for "Core1" and c2
            // otherwise. For example, source "" with showPortraitStyle false gives
            // layout_native_template_c2. Inflation has no parent, so the caller must attach the
            // view, and the layout root must match the cast type.
            val template: FrameLayout = if (showPortraitStyle) {
                val inflatedView = LayoutInflater.from(context).inflate(if ("Core1" == source) R.layout.layout_native_template_portrait_c1 else R.layout.layout_native_template_portrait, null)
                val templateView = inflatedView as TemplatePortraitView
                templateView.setStyles(styles)
                // With a null nativeAd the styled template is returned empty.
                nativeAd?.let { ad ->
                    templateView.setNativeAd(ad)
                }
                templateView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                templateView
            } else {
                val inflatedView = LayoutInflater.from(context).inflate(if ("Core1" == source) R.layout.layout_native_template_c1 else R.layout.layout_native_template_c2, null)
                val templateView = inflatedView as TemplateView
                templateView.setStyles(styles)
                nativeAd?.let { ad ->
                    templateView.setNativeAd(ad)
                }
                templateView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                templateView
            }
            return template
        }

        /**
         * The order matters: log, register the paid listener, store the ad in refResult, then call
         * onAdLoad, so the listener receives a result that already holds the ad.
         */
        private fun handleNativeAdLoaded(extra:Bundle?, adUnitId: String?, adListener: AdvertiseListener<ContainerAdvertise>?, refResult: AdmobNativeAdvertise, unifiedNativeAd: NativeAd) {
            AdmobEventLogger.logAdLoadSucceeded(extra, adUnitId, unifiedNativeAd.responseInfo, adListener)

            unifiedNativeAd.setOnPaidEventListener { adValue ->
                handlePaidEvent(extra, adUnitId, unifiedNativeAd, adListener, refResult, adValue)
            }
            refResult.setNativeAd(unifiedNativeAd)

            if (null != adListener) {
                adListener.onAdLoad(refResult)
            }
        }

        private fun handlePaidEvent(extra: Bundle?,adUnitId: String?, unifiedNativeAd: NativeAd, adListener: AdvertiseListener<ContainerAdvertise>?, refResult: AdmobNativeAdvertise, adValue: AdValue) {
            // The paid event is logged before refResult is notified.
            AdmobEventLogger.logAdOpenSucceeded(extra,adUnitId, adValue, unifiedNativeAd.responseInfo, adListener)
            refResult.notifyPaidEvent(adValue)
        }
    }
}
