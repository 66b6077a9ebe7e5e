/*
 * Loads an AdMob rewarded ad with an Ad Manager request and reports the result to an
 * AdvertiseListener, tagged as rewarded video. loadRewardedAd builds the request, adds the content
 * URL from the bundle, and starts the asynchronous load. RewardedLoadCallback receives the result,
 * logs it through AdmobEventLogger, and then notifies the listener. A loaded ad is wrapped in
 * AdmobRewardedAdvertise, and a failure becomes an AdvertiseError with the SDK's code, message and
 * response info.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoader {

    fun loadRewardedAd(
        context: Context?,
        adUnitId: String?,
        bundle: Bundle?,
        listener: AdvertiseListener<AdvertiseBase>?
    ): Boolean {
        if (context == null) return false

        // 1. 构建请求
        val builder = AdManagerAdRequest.Builder()
        // The content URL must be applied before build(), because the built request takes no later
        // changes from the builder.
        AdRequestHelper.applyContentUrl(context, builder, bundle)
        val adRequest = builder.build()

        try {
            // 2. 执行加载（注意：AdManagerAdRequest 可以传给 RewardedAd）
            RewardedAd.load(
                context,
                adUnitId!!,
                adRequest,
                RewardedLoadCallback(bundle, adUnitId, listener)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
        // True only means a load was attempted: a null adUnitId or any exception from load is
        // caught above and returns false, as without a context.
        return true
    }

    /**
     * Carries the request's bundle, non-null unit id and listener, so the asynchronous result is
     * logged and reported against the same request.
     */
    private class RewardedLoadCallback(
        private val bundle: Bundle?,
        private val adUnitId: String,
        private val listener: AdvertiseListener<AdvertiseBase>?
    ) : RewardedAdLoadCallback() {

        /**
         * The failure is logged whether or not a listener exists. The ?. call only skips the
         * notification.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // 记录错误日志
            AdmobEventLogger.logAdLoadFailed(bundle, loadAdError, adUnitId, listener)
            // 通知监听器
            listener?.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.REWARDED_VIDEO,
                    AdmobUtils.extraInfo,
                    adUnitId,
                    loadAdError.code,
                    loadAdError.message,
                    loadAdError.responseInfo
                )
            )
        }

        /**
         * The success log uses the unit id reported by the SDK, while the wrapper keeps the id
         * that was requested.
         */
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            // 记录加载成功日志
            AdmobEventLogger.logAdLoadSucceeded(
                bundle,
                rewardedAd.adUnitId,
                rewardedAd.responseInfo,
                listener
            )

            // 创建广告包装类并返回给监听器
            val advertiseInfo = AdmobRewardedAdvertise(
                AdSdkType.ADMOB,
                AdType.REWARDED_VIDEO,
                AdmobUtils.extraInfo,
                adUnitId,
                rewardedAd,
            )
            // The listener is notified only after the success log.
            listener!!.onAdLoad(advertiseInfo)
        }
    }
}
