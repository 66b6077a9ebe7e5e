/*
 * Wraps a loaded AppLovin MAX rewarded ad so the shared advertise layer can show it once and
 * receive its events, including the reward. The loader's SDK listener calls the notify methods and
 * onRevenuePaid, which forward to the listener stored by showInActivity. mIsShowed marks the ad as
 * used after a show attempt, and isReady reports true both for a shown ad and for one older than
 * four hours. show2 releases the SDK ad.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.RewardActivityAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.AppConfig

/**
 * applovin
 */
class MaxRewardedAdvertise(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    rewardedAd: MaxRewardedAd
) :
    RewardActivityAdvertise() {
    /**
     * Each notify method forwards one SDK event to the listener saved by showInActivity, and does
     * nothing before that listener is set.
     */
    fun notifyClicked(){
        listener?.apply {
            onADClicked(this@MaxRewardedAdvertise)
        }
    }

    fun notifyClosed(){
        listener?.apply {
            onAdClose(this@MaxRewardedAdvertise)
        }
    }

    fun notifyExposure(){
        listener?.apply {
            onAdExposure(this@MaxRewardedAdvertise)
        }
    }
    fun notifyReward(){
        listener?.apply {
            onAdReward(this@MaxRewardedAdvertise)
        }
    }
    fun notifyError(error: AdvertiseError){
        listener?.apply {
            onAdError(error)
        }
    }

    /**
     * Set to null by show2, after which showInActivity reports error 9997.
     */
    var rewardedAd: MaxRewardedAd? = null
    /**
     * Becomes true after any show attempt on a ready ad, even if showAd threw; it blocks a second
     * show and makes isReady return true.
     */
    var mIsShowed = false
    /**
     * Wall-clock milliseconds at construction, which isReady uses for the age check.
     */
    var loadTime: Long = 0L
    private var listener: RewardVediolAdvertiseListener? = null

    /**
     * appId is stored as unitId and adUnitId as placementName, which the error reports use.
     */
    init {
        sdkType = adSdkType
        unitId = appId
        placementName = adUnitId
        adType?.let {
            this.adType = it
        }
        this.rewardedAd = rewardedAd
        loadTime = System.currentTimeMillis()
    }

    /**
     * Overwrites any analyticsParams set at load time with the paid-revenue values before
     * onPayEvent runs.
     */
    fun onRevenuePaid(adValue: MaxAd) {
        analyticsParams =
            MaxAdUtils.buildAdValueMap(adValue)
        listener?.apply {
            onPayEvent(this@MaxRewardedAdvertise)
        }
    }

    /**
     * A non-null ad copies its network name into contentUrl; null leaves contentUrl unchanged.
     */
    var maxAd: MaxAd? = null
        set(value) {
            field = value
            if (field != null) {
                contentUrl = field?.networkName // 填充媒介平台标识
            }
        }

    /**
     * A shown ad gives true regardless of age; an unshown ad built three hours ago gives false,
     * because 10,800,000 ms does not exceed 14,400,000 ms.
     */
    override fun isReady(): Boolean {
        return mIsShowed || System.currentTimeMillis() - loadTime > 4 * 60 * 60 * 1000
    }

    /**
     * Clears both references, so a later showInActivity stops at the null check.
     */
    override fun show2() {
        rewardedAd?.destroy()
        rewardedAd = null
        maxAd = null
    }

    override fun showInActivity(
        activity: Activity,
        bundle: Bundle?,
        listener: RewardVediolAdvertiseListener
    ) {
        // These guards run before the listener is stored, so their errors, with code 9997, go only
        // to the argument and not to this.listener.
        if (rewardedAd == null) {
            val msg = ("mRewardedAd is null ")
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
                    MaxAdUtils.sourceTag,
                    placementName,
                    9997,
                    msg,
                    Exception(msg)
                )
            )
            return
        }
        if (mIsShowed) {
            val msg = ("illegal state  ,ad has showed")
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
                    MaxAdUtils.sourceTag,
                    placementName,
                    9997,
                    msg,
                    Exception(msg)
                )
            )
            return
        }
        // Stored before showAd so that display, click, reward and close callbacks reach it.
        this.listener = listener
        if (AppConfig.debug) {
            maxAd?.apply {
                Toast.makeText(activity, networkName, Toast.LENGTH_SHORT).show()
            }
        }
        // The placement passed to showAd is the bundle's AD_POSITION_ID, or an empty string when
        // the key is missing; a null bundle passes null.
        if (rewardedAd?.isReady == true) {
            try {
                rewardedAd?.showAd(bundle?.getString("AD_POSITION_ID", ""))
            } catch (e: Throwable) {
                val msg = ("show ad exception")
                this.listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.REWARDED_VIDEO,
                        MaxAdUtils.sourceTag,
                        placementName,
                        9999,
                        msg,
                        Exception(e)
                    )
                )
            }
            // Reached both after a successful showAd and after a caught exception.
            mIsShowed = true
        } else {
            // Reached when the SDK ad exists but is not ready; mIsShowed stays false, so a later
            // call can try again.
            val msg = (" ad is no ready")
            this.listener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.REWARDED_VIDEO,
                    MaxAdUtils.sourceTag,
                    placementName,
                    9999,
                    msg,
                    Exception(msg)
                )
            )
        }
    }
}
