/*
 * Loads an AdMob app-open ad and reports the result to an AdvertiseListener, tagged as a splash
 * ad. loadAppOpenAd builds a request, adds the content URL from the bundle, and starts the
 * asynchronous load. AppOpenLoadCallback then receives the result. It logs each outcome through
 * AdmobEventLogger before it notifies the listener. On success the ad is wrapped in
 * AppOpenAdWrapper, and on failure an AdvertiseError carries the code, message and response info.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdLoader {

    fun loadAppOpenAd(
        context: Context?,
        adUnitId: String?,
        bundle: Bundle?,
        listener: AdvertiseListener<AdvertiseBase>?
    ): Boolean {
        if (context == null) return false

        // 1. 构建通用 AdRequest
        val builder = AdRequest.Builder()
        // The content URL has to be applied before build() on the next line, because only changes
        // made to the builder reach the built request.
        AdRequestHelper.applyContentUrl(context, builder, bundle)
        val adRequest = builder.build()

        try {
            // 2. 加载 AppOpenAd
            AppOpenAd.load(
                context,
                adUnitId!!,
                adRequest,
                AppOpenLoadCallback(bundle, adUnitId, listener)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
        // True only means a load was attempted: a null adUnitId or an exception from load is
        // caught above and returns false, as without a context.
        return true
    }

    /**
     * Keeps the bundle, the non-null unit id and the listener, so the asynchronous result is
     * logged and reported with the same context as the request.
     */
    private class AppOpenLoadCallback(
        private val bundle: Bundle?,
        private val adUnitId: String,
        private val listener: AdvertiseListener<AdvertiseBase>?
    ) : AppOpenAd.AppOpenAdLoadCallback() {

        /**
         * The failure is logged even when listener is null. The ?. call then skips only the
         * notification.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // 记录加载失败事件
            AdmobEventLogger.logAdLoadFailed(bundle, loadAdError, adUnitId, listener)
            // 回调失败
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.SPLASH,
                    AdmobUtils.extraInfo,
                    adUnitId,
                    loadAdError.code,
                    loadAdError.message,
                    loadAdError.responseInfo
                )
            )
        }

        /**
         * The log uses the unit id reported by the SDK, while the wrapper gets the id that was
         * requested.
         */
        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            // 记录加载成功事件
            AdmobEventLogger.logAdLoadSucceeded(
                bundle,
                appOpenAd.adUnitId,
                appOpenAd.responseInfo,
                listener
            )
            // 构建包装对象
            val adWrapper = AppOpenAdWrapper(
                AdSdkType.ADMOB,
                AdType.SPLASH,
                AdmobUtils.extraInfo,
                adUnitId,
                appOpenAd
            )
            // 回调成功
            listener!!.onAdLoad(adWrapper)
        }
    }

}
