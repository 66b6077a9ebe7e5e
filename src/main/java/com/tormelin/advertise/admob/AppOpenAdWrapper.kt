/*
 * Wraps a loaded AdMob app-open ad as a RewardActivityAdvertise, so it can be shown through the
 * shared full-screen ad interface. Construction copies the SDK type, ad type, app id, unit id and
 * mediation adapter name into inherited fields, and records the load time. showInActivity
 * registers a show callback and a paid-event listener that share one AdRequest2, then shows the
 * ad. Those callbacks log through AdmobEventLogger and forward close, error, click, exposure and
 * paid events to the caller's listener. show2 drops the ad reference.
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
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdWrapper(
    adSdkType: AdSdkType, adType: AdType, appId: String, adUnitId: String,
    appOpenAd: AppOpenAd
) : RewardActivityAdvertise() {

    /**
     * Set in init and cleared only by show2. Every other use in this class dereferences it with
     * !!.
     */
    var appOpenAd: AppOpenAd? = null
    /**
     * Wall-clock milliseconds, set once in init. isReady measures the ad's age from this value.
     */
    var loadTime: Long = 0

    init {
        sdkType = adSdkType
        this.adType = adType
        this.appId = appId
        this.adUnitId = adUnitId
        this.appOpenAd = appOpenAd
        // The ?. leaves mediationAdapterName null when the ad has no response info.
        mediationAdapterName = appOpenAd.responseInfo?.mediationAdapterClassName
        loadTime = System.currentTimeMillis()
    }

    override fun showInActivity(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // Only in debug builds, a toast shows which mediation adapter served the ad.
        if (AppConfig.debug) {
            Toast.makeText(activity, appOpenAd!!.responseInfo.mediationAdapterClassName, Toast.LENGTH_SHORT).show()
        }

        // The show callback and the paid listener share this one object. Analytics params written
        // by a paid event are therefore present on the same instance that is later passed to the
        // click, exposure and close callbacks.
        val advertiseInfo = AdRequest2(this)
        // The callback and paid listener are attached before show(), so events raised while
        // showing are delivered.
        appOpenAd!!.fullScreenContentCallback = AppOpenShowCallback(listener, advertiseInfo, bundle, this)
        appOpenAd!!.setImmersiveMode(true)
        appOpenAd!!.setOnPaidEventListener { adValue: AdValue? ->
            handlePaidEvent(bundle, this, listener, advertiseInfo, adValue!!)
        }

        // An exception from show() is only printed, and the listener gets no error callback for
        // it.
        try {
            appOpenAd!!.show(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The value map is written into advertiseInfo before onPayEvent, so the listener receives the
     * paid event with analyticsParams already filled.
     */
    private fun handlePaidEvent(
        bundle: Bundle,
        wrapper: AppOpenAdWrapper,
        listener: RewardVediolAdvertiseListener,
        advertiseInfo: AdRequest2,
        adValue: AdValue
    ) {
        val adUnitId = wrapper.appOpenAd!!.adUnitId
        AdmobEventLogger.logAdOpenSucceeded(bundle, adUnitId, adValue, wrapper.appOpenAd!!.responseInfo, listener)
        advertiseInfo.analyticsParams = AdmobUtils.toValueMap(adValue, wrapper.appOpenAd!!.responseInfo)
        listener.onPayEvent(advertiseInfo)
    }


    /**
     * The limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 5 hours ago has an age of
     * 18,000,000 ms, which is greater than the limit, so this returns true. At exactly 4 hours it
     * returns false.
     */
    override fun isReady(): Boolean {
        // 加载超过4小时即视为过期
        val dateDifference = (System.currentTimeMillis() - loadTime)
        val numMilliSecondsPerHour = 3600000
        return dateDifference > (numMilliSecondsPerHour * 4)
    }

    /**
     * Only clears the reference. Callbacks that fire afterwards still read wrapper.appOpenAd when
     * they run.
     */
    override fun show2() {
        if (appOpenAd != null) {
            // 销毁广告引用
            appOpenAd = null
        }
    }

    /**
     * Holds the wrapper rather than the ad itself, so the unit id and ad are read from the wrapper
     * when each event fires.
     */
    private class AppOpenShowCallback(
        private val listener: RewardVediolAdvertiseListener,
        private val advertiseInfo: AdRequest2,
        private val bundle: Bundle,
        private val wrapper: AppOpenAdWrapper
    ) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            val adUnitId = wrapper.adUnitId
            val ad = wrapper.appOpenAd!!
            val responseInfo = ad.responseInfo
            AdmobEventLogger.logAdClosed(bundle, adUnitId, responseInfo, listener)
            listener.onAdClose(advertiseInfo)
        }

        /**
         * The message uses adError.toString(), and the last argument is the AdError itself. The
         * loaders pass the response info in that position instead.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            val adUnitId = wrapper.adUnitId
            val ad = wrapper.appOpenAd!!
            val responseInfo = ad.responseInfo
            AdmobEventLogger.logAdOpenFailed(bundle, adUnitId, responseInfo, adError, listener)
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    AdType.SPLASH,
                    AdmobUtils.extraInfo,
                    wrapper.adUnitId,
                    adError.code,
                    adError.toString(),
                    adError
                )
            )
        }

        /**
         * Clicks and exposures are forwarded without logging, unlike close and show failure.
         */
        override fun onAdClicked() {
            listener.onADClicked(advertiseInfo)
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdExposure(advertiseInfo)
        }
    }


}
