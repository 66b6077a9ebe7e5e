/*
 * Wraps one loaded RewardedAd for a single full-screen showing. showInActivity rejects an ad that
 * was released or already shown with error code 9997. Otherwise it attaches a RewardedCallback for
 * dismiss, show, failure and click events, plus a paid-event listener, and then calls show with a
 * reward listener. Each path logs through AdmobEventLogger and reports to the
 * RewardVediolAdvertiseListener with the same AdRequest2. isShown is set after the show attempt
 * even when show throws, so an instance is shown at most once, and isReady then returns true.
 * show2 detaches both listeners and drops the RewardedAd reference.
 */
package com.tormelin.advertise.admob

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tormelin.advertise.AdRequest2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.RewardActivityAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.AppConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

class AdmobRewardedAdvertise(
    sdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    rewardedAd: RewardedAd
) : RewardActivityAdvertise() {

    /**
     * Nullable so that show2 can release it; the constructor always supplies a non-null ad.
     */
    var rewardedAd: RewardedAd? = null
    var loadTime: Long = 0 // 加载广告的时间（毫秒）
    /**
     * Becomes true after the first showInActivity gets past its checks, whether or not the SDK
     * show works.
     */
    var isShown: Boolean = false

    init {
        this.sdkType = sdkType
        this.adType = adType
        this.appId = appId
        this.adUnitId = adUnitId
        this.rewardedAd = rewardedAd
        this.mediationAdapterName = rewardedAd.responseInfo?.mediationAdapterClassName
        // Recorded at construction; isReady measures age from here.
        this.loadTime = System.currentTimeMillis()
    }

    /**
     * Clears both listeners set by showInActivity before dropping the reference, so the SDK no
     * longer calls back through them.
     */
    override fun show2() {
        // 释放广告资源
        if (rewardedAd != null) {
            rewardedAd!!.setFullScreenContentCallback(null)
            rewardedAd!!.setOnPaidEventListener(null)
            rewardedAd = null
        }
    }

    override fun isReady(): Boolean {
        // True once shown, or more than 14,400,000 ms (4 hours) after construction. Example: an ad
        // built at t and checked at t+4h1m returns true even if it was never shown.
        return isShown || (System.currentTimeMillis() - this.loadTime) > (1000 * 60 * 60 * 4)
    }


    override fun showInActivity(
        activity: Activity,
        bundle: Bundle?,
        listener: RewardVediolAdvertiseListener
    ) {
        // Reached after show2 has released the ad.
        if (rewardedAd == null) {
            listener.onAdError(AdvertiseError(
                AdSdkType.ADMOB,
                AdType.REWARDED_VIDEO,
                AdmobUtils.extraInfo,
                adUnitId,
                9997,
                "mRewardedAd is null ",
                Exception("mRewardedAd is null ")
            ))
            return
        }

        if (isShown) {
            listener.onAdError(AdvertiseError(
                AdSdkType.ADMOB,
                AdType.REWARDED_VIDEO,
                AdmobUtils.extraInfo,
                adUnitId,
                9997,
                "illegal state  ,ad has showed",
                Exception("illegal state  ,ad has showed")
            ))
            return
        }

        //for debug
        if (AppConfig.debug) {
            // Debug builds toast the adapter name on every show attempt that passes the checks.
            Toast.makeText(
                activity,
                rewardedAd!!.responseInfo.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
        }

        // One AdRequest2 is shared by the callback, the paid listener and the reward listener. The
        // listener always gets the same object, and analyticsParams set on a paid event stay on
        // it.
        val advertiseInfo = AdRequest2(this)
        // Both listeners are attached before show, so events raised by show reach them.
        rewardedAd!!.setFullScreenContentCallback(
            RewardedCallback(
                controllerInfo = advertiseInfo,
                advertise = this,
                bundle = bundle,
                listener = listener
            )
        )
        // A paid event is logged as open success (stage 10). Its value map is then stored on the
        // shared AdRequest2 before onPayEvent.
        rewardedAd!!.setOnPaidEventListener(OnPaidEventListener { value ->
            AdmobEventLogger.logAdOpenSucceeded(
                bundle,
                rewardedAd!!.adUnitId,
                value,
                rewardedAd!!.responseInfo,
                listener
            )
            advertiseInfo.analyticsParams = AdmobUtils.toValueMap(value, rewardedAd!!.responseInfo)
            listener.onPayEvent(advertiseInfo)
        })

        try {

            // show may throw here
            val tempAdUnitId=adUnitId;
            // The ad unit and response info are captured here, so the reward lambda never reads
            // rewardedAd, which show2 may set to null.
            val responseInfo=rewardedAd?.responseInfo

            rewardedAd!!.show(
                activity, OnUserEarnedRewardListener { rewardItem: RewardItem ->
                    AdmobEventLogger.logRewardEarned(
                        bundle,
                        tempAdUnitId,
                        responseInfo,
                        listener
                    )
                    listener.onAdReward(advertiseInfo)
                })
        } catch (throwable: Throwable) {
            // A throw from show is reported as error code 999 wrapping the cause. The code then
            // still falls through to mark the ad shown.
            throwable.printStackTrace()
            listener.onAdError( AdvertiseError(
                AdSdkType.ADMOB,
                AdType.REWARDED_VIDEO,
                AdmobUtils.extraInfo,
                adUnitId,
                999,
                "show ad exception",
                Exception(throwable)
            ))
        }
        // Set outside the try, so a failed show also blocks any later attempt.
        isShown = true
    }

    /**
     * Links SDK full-screen events to the listener. On dismiss and on failure it reads the
     * advertise's current rewardedAd for response info.
     */
    class RewardedCallback(
        private val controllerInfo: AdRequest2,
        private val advertise: AdmobRewardedAdvertise,
        private val bundle: Bundle?,
        private val listener: RewardVediolAdvertiseListener
    ) :
        FullScreenContentCallback() {
        /**
         * Logs the close first, then detaches both SDK listeners so no later SDK event reaches
         * this callback, then reports onAdClose.
         */
        override fun onAdDismissedFullScreenContent() {
            AdmobEventLogger.logAdClosed(
                bundle,
                advertise.adUnitId,
                advertise.rewardedAd!!.responseInfo,
                listener
            )
            if (advertise.rewardedAd != null) {
                advertise.rewardedAd!!.setFullScreenContentCallback(null)
            }
            if (advertise.rewardedAd != null) {
                advertise.rewardedAd!!.setOnPaidEventListener(null)
            }

            if (listener != null) {
                listener.onAdClose(controllerInfo)
            }
        }

        override fun onAdShowedFullScreenContent() {
            // The SDK's showed event is reported as exposure.
            listener.onAdExposure(controllerInfo)
        }

        /**
         * Logs the open failure with the SDK's AdError, then passes its code, message and the
         * error itself to onAdError.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // Called when fullscreen content failed to show.
            AdmobEventLogger.logAdOpenFailed(
                bundle,
                advertise.adUnitId,
                advertise.rewardedAd!!.responseInfo,
                error,
                listener
            )
            listener.onAdError(AdvertiseError(
                AdSdkType.ADMOB,
                AdType.REWARDED_VIDEO,
                AdmobUtils.extraInfo,
                advertise.adUnitId,
                error.code,
                error.message,
                error
            ))
        }

        override fun onAdClicked() {
            // Called when a click is recorded for an ad.
            super.onAdClicked()
            // Clicks go to the listener with the shared AdRequest2 and are not logged through
            // AdmobEventLogger.
            if (listener != null) {
                listener.onADClicked(controllerInfo)
            }
        }
    }
}
