/*
 * Builds a MAX native ad view and loader for one unit and returns them wrapped in a
 * MaxNativeResult. createNativeView picks a layout and a view class from the bundle. loadNative
 * wires the loader's revenue and ad callbacks into the result, then asks the SDK to fill that
 * pre-built view. Load success and failure go to the caller's listener, while clicks, revenue and
 * expiry go to the result.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.maxadvertise.nativeView.MaxReadNativeViewC1
import com.tormelin.maxadvertise.nativeView.MaxShelfNativeViewC1

class MaxNativeLoader {
    /**
     * 创建Max的广告容器
     */
    private fun createNativeView(
        context: Context,
        bundle: Bundle?
    ): MaxNativeAdView {
        // 没有参数时按竖版处理
        val isPortrait = bundle?.getBoolean("KEY_IS_VERTICAL", false) ?: true
        val layout =
            if (isPortrait) R.layout.max_gnt_portrait_template_view_c1 else R.layout.max_gnt_medium_template_view_c1

        // These view ids must exist in both layouts, because one binder is built for either.
        val binder =
            MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(R.id.primary)
                .setBodyTextViewId(R.id.body)
                .setStarRatingContentViewGroupId(R.id.rating_bar)
                .setAdvertiserTextViewId(R.id.secondary)
                .setIconImageViewId(R.id.icon)
                .setMediaContentViewGroupId(R.id.media_view)
                .setCallToActionButtonId(R.id.cta)
                .build()
        val sourceTag = bundle?.getString("KEY_SOURCE", "") ?: ""
        // For example, KEY_SOURCE "Core1" with portrait gives MaxShelfNativeViewC1, while any
        // other source, or landscape, gives MaxReadNativeViewC1.
        return if (sourceTag == "Core1") {
            if (isPortrait) {
                MaxShelfNativeViewC1(
                    binder, context
                )
            } else {
                MaxReadNativeViewC1(
                    binder, context
                )
            }
        } else {
            MaxReadNativeViewC1(
                binder, context
            )
        }

    }

    /**
     * 加载Max信息流广告
     */
    fun loadNative(
        context: Context,
        unitId: String?,
        bundle: Bundle?,
        listener: AdvertiseListener<ContainerAdvertise>?
    ): Boolean {
        // A null or empty unit id returns false without any callback.
        if (unitId.isNullOrEmpty()) {
            return false
        }
        val advertiseResult = MaxNativeResult(
            AdSdkType.MAX,
            AdType.NATIVE,
            MaxAdUtils.sourceTag,
            unitId
        )
        val loader = MaxNativeAdLoader(unitId, context)
        // A missing bundle or key sets an empty placement.
        loader.setPlacement(bundle?.getString("AD_POSITION_ID", "") ?: "")

        val nativeAdView = createNativeView(
            context, bundle
        )
        // From here the result holds the loader and the view, and it releases them in show2.
        advertiseResult.setLoader(loader)
        advertiseResult.adView = nativeAdView

        loader.setRevenueListener { ad: MaxAd ->
            advertiseResult.notifyPayEvent(ad)
        }
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            // The view passed here is ignored; the result keeps the view created above, which
            // loadAd was given to render into.
            override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                advertiseResult.nativeAd = ad
                listener?.onAdLoad(advertiseResult)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.NATIVE,
                        MaxAdUtils.sourceTag,
                        unitId,
                        error.code,
                        error.message,
                        error.mediatedNetworkErrorMessage
                    )
                )
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                advertiseResult.notifyAdClicked()
            }

            // This only flags the result, so that isReady then reports it as stale.
            override fun onNativeAdExpired(ad: MaxAd) {
                advertiseResult.expired = true
            }
        })

        // Loads into nativeAdView; true only means the request was made.
        loader.loadAd(nativeAdView)
        return true
    }
}
