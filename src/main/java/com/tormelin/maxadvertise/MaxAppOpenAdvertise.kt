/*
 * Wraps a loaded AppLovin MAX app-open ad so the shared advertise layer can show it and receive
 * its events. The loader builds it, and the loader's SDK listener calls the notify methods and
 * onRevenuePaid. Those forward to the listener that showInActivity stores, so events that arrive
 * before showInActivity are dropped. isReady measures the age since construction against a
 * four-hour limit, and show2 releases the SDK ad.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.RewardActivityAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.AppConfig

/**
 * applovin
 */
class MaxAppOpenAdvertise(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    appOpenAd: MaxAppOpenAd
) :
    RewardActivityAdvertise() {
    /**
     * Each notify method forwards one SDK event to the listener saved by showInActivity, and does
     * nothing while that listener is still null.
     */
    fun notifyClicked(){
        listener?.apply {
            onADClicked(this@MaxAppOpenAdvertise)
        }
    }

    fun notifyClosed(){
        listener?.apply {
            onAdClose(this@MaxAppOpenAdvertise)
        }
    }

    fun notifyExposure(){
        listener?.apply {
            onAdExposure(this@MaxAppOpenAdvertise)
        }
    }
    fun notifyReward(){
        listener?.apply {
            onAdReward(this@MaxAppOpenAdvertise)
        }
    }
    fun notifyError(error: AdvertiseError){
        listener?.apply {
            onAdError(error)
        }
    }

    /**
     * Used by showInActivity to display the ad; it is null after show2.
     */
    var appOpenAd: MaxAppOpenAd? = null
    /**
     * Wall-clock milliseconds at construction, which isReady uses as the start of the age check.
     */
    var loadTime: Long = 0L
    private var listener: RewardVediolAdvertiseListener? = null

    /**
     * appId goes into unitId and adUnitId goes into placementName, so placementName is what the
     * error reports carry.
     */
    init {
        sdkType = adSdkType
        unitId = appId
        placementName = adUnitId
        adType?.let {
            this.adType = it
        }
        this.appOpenAd = appOpenAd
        loadTime = System.currentTimeMillis()
    }

    /**
     * analyticsParams is filled before onPayEvent, so a listener that reads it inside that
     * callback sees this ad's revenue values.
     */
    fun onRevenuePaid(adValue: MaxAd) {
        analyticsParams =
            MaxAdUtils.buildAdValueMap(adValue)
        listener?.apply {
            onPayEvent(this@MaxAppOpenAdvertise)
        }
    }

    /**
     * Setting a non-null ad copies its network name into contentUrl; setting null leaves
     * contentUrl unchanged.
     */
    var maxAd: MaxAd? = null
        set(value) {
            field = value
            if (field != null) {
                contentUrl = field?.networkName // 填充媒介平台标识
            }
        }

    /**
     * True once more than 4 * 60 * 60 * 1000 = 14,400,000 ms have passed since construction; for
     * example, an ad built five hours ago gives true and one built an hour ago gives false.
     */
    override fun isReady(): Boolean {
        return System.currentTimeMillis() - loadTime > 4 * 60 * 60 * 1000
    }

    /**
     * After this, appOpenAd is null, so a later showInActivity takes the not-ready branch.
     */
    override fun show2() {
        appOpenAd?.destroy()
        appOpenAd = null
        maxAd = null
    }

    override fun showInActivity(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // In debug builds, a toast names the network that filled the ad.
        if (AppConfig.debug) {
            maxAd?.apply {
                Toast.makeText(activity, networkName, Toast.LENGTH_SHORT).show()
            }
        }
        // The listener is stored before showAd so that display, click and close callbacks raised
        // during the show reach it.
        this.listener = listener
        if (appOpenAd?.isReady == true) {
            // A throw from showAd is caught and reported as error 9999 carrying the exception
            // message, so it does not propagate to the caller.
            try {
                appOpenAd?.showAd()
            } catch (e: Throwable) {
                val msg = ("show ad exception:${e.message}")
                this.listener?.onAdError(
                    AdvertiseError(
                        AdSdkType.MAX,
                        AdType.SPLASH,
                        MaxAdUtils.sourceTag,
                        placementName,
                        9999,
                        msg,
                        Exception(e)
                    )
                )
            }
        } else {
            // A null SDK ad also lands here, because a null isReady is not equal to true.
            val msg = (" ad is no ready")
            this.listener?.onAdError(
                AdvertiseError(
                    AdSdkType.MAX,
                    AdType.SPLASH,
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
