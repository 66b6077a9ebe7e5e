/*
 * Holds one loaded MAX interstitial and shows it at most once. The loader creates it, sets maxAd
 * on load and calls the notify methods from SDK callbacks. showInActivity attaches the listener
 * those notifications go to, so events or revenue reported before a show reach no one. isReady
 * returns true once the ad has been shown or once more than 4*60*60*1000 = 14,400,000 ms have
 * passed since createTime. After show2 destroys the SDK ad, any show attempt fails with code 9997.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.RewardActivityAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.AppConfig

/**
 * Max插屏的广告包装
 */
@Suppress("UNCHECKED_CAST")
class MaxInterstitialResult(
    adSdkType: AdSdkType, adType: AdType, appId: String, adUnitId: String,
    interstitialAd: MaxInterstitialAd
) : RewardActivityAdvertise() {
    /**
     * appId is stored in unitId and adUnitId in placementName; the loader passes its source tag as
     * appId.
     */
    init {
        this.sdkType = adSdkType
        this.adType = adType
        this.unitId = appId
        this.placementName = adUnitId
    }

    /**
     *  广告
     */
    var interstitialAd: MaxInterstitialAd? = interstitialAd

    /**
     * 广告加载时间
     */
    var createTime: Long = System.currentTimeMillis()

    /**
     * 显示状态
     */
    var showed = false

    /**
     * 广告实况
     */
    var maxAd: MaxAd? = null
        set(value) {
            // A non-null ad also copies its network name into contentUrl, while null leaves
            // contentUrl unchanged.
            field = value
            if (value != null) {
                this.contentUrl = value.networkName
            }
        }

    /**
     * 广告监听
     */
    private var listener: RewardVediolAdvertiseListener? = null

    override fun show2() {
        // Releases the SDK ad and drops both references, so this result cannot be shown again.
        interstitialAd?.destroy()
        interstitialAd = null
        maxAd = null
    }

    override fun showInActivity(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        if (AppConfig.debug) {
            Toast.makeText(activity,this.maxAd?.networkName,Toast.LENGTH_SHORT).show()
        }
        // Both early exits report to the listener passed in, because this.listener is only
        // assigned after these checks.
        if (interstitialAd == null) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    MaxAdUtils.sourceTag,
                    this.placementName,
                    9997,
                    "interstitialAd is null ",
                    Exception("interstitialAd is null "),
                )
            )
            return
        }

        if (showed) {
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    MaxAdUtils.sourceTag,
                    this.placementName,
                    9997,
                    "illegal state  ,ad has showed",
                    Exception("illegal state  ,ad has showed"),
                )
            )
            return
        }
        this.listener = listener

        if (AppConfig.debug && maxAd != null) {
            Toast.makeText(activity,this.maxAd?.networkName,Toast.LENGTH_SHORT).show()
        }

        // An ad that is not ready reports code 9999 and leaves showed false, so a later call may
        // retry.
        if (interstitialAd?.isReady == true) {
            try {
                val placeId = bundle.getString("AD_POSITION_ID", "")
                interstitialAd?.showAd(placeId)
            } catch (e: Throwable) {
                this@MaxInterstitialResult.listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.INTERSTITIAL,
                        MaxAdUtils.sourceTag,
                        this.placementName,
                        9999,
                        "show ad exception",
                        Exception(e),
                    )
                )
            }
            // This is set after the try/catch, so a showAd call that throws still marks the result
            // as shown.
            showed = true
        } else {
            this@MaxInterstitialResult.listener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.INTERSTITIAL,
                    MaxAdUtils.sourceTag,
                    this.placementName,
                    9999,
                    " ad is no ready",
                    Exception(" ad is no ready"),
                )
            )
        }
    }

    fun onRevenuePaid(adValue: MaxAd) {
        // Revenue parameters are stored on the result before onPayEvent, so the listener can read
        // them from it.
        this.analyticsParams = MaxAdUtils.buildAdValueMap(adValue)
        this@MaxInterstitialResult.listener?.onPayEvent(this)
    }

    /**
     * 是否已失效（已展示或已过期）
     */
    override fun isReady(): Boolean = showed || System.currentTimeMillis() - createTime > (4 * 60 * 60 * 1000L)

    fun notifyAdClicked() {
        listener?.onADClicked(this)
    }

    fun notifyAdClosed() {
        listener?.onAdClose(this)
    }

    fun notifyAdExposure() {
        listener?.onAdExposure(this)
    }

    /**
     * The loader calls this right before notifyAdClosed on every hide.
     */
    fun notifyAdReward() {
        listener?.onAdReward(this)
    }

    fun notifyAdError(error: AdvertiseError) {
        listener?.onAdError(error)
    }
}
