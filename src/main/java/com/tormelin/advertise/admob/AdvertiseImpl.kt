/*
 * Routes ad requests from the shared advertising API to AdMob-specific loaders once the MobileAds
 * SDK is set up. init stores the application context, builds one loader per format and starts
 * setup. The init field then moves from STATE_NOT_INIT to STATE_INIT_ING, and the SDK's completion
 * callback moves it to STATE_INIT_DONE. configAdvertise and requestAdvertise reject some devices
 * and other SDK types and report an error while setup runs. If setup has not run, they start it
 * and retry themselves afterwards; otherwise they dispatch by AdType to the matching loader.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.tormelin.MetaDataUtil
import com.tormelin.advertise.AdEventListener
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseApi
import com.tormelin.advertise.AdvertiseApiAdapter
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseError
import com.tormelin.advertise.AdvertiseEventListener
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.RewardAd
import com.tormelin.advertise.ContainerAdvertise
import com.tormelin.advertise.admob.AdmobEventLogger.logAdRequest
import com.tormelin.advertise.admob.AdmobEventLogger.logSdkInitComplete
import com.tormelin.advertise.admob.AdmobEventLogger.logSdkInitStart
import com.tormelin.common.ToastHelper
import com.tormelin.extend.Utils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.auto.service.AutoService
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * AutoService generates the ServiceLoader registration that lets this class be found as an
 * AdvertiseApi implementation.
 */
@AutoService(AdvertiseApi::class)
class AdvertiseImpl : AdvertiseApiAdapter() {

    companion object {
        private val TAG = "AdvertiseImpl"
        private val ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID"

        private val DEBUG = false

        /**
         * Only invokeAfterInit, its completion callback and InitExceptionHandler change these
         * states.
         */
        @JvmStatic
        private val STATE_NOT_INIT = 0
        @JvmStatic
        private val STATE_INIT_DONE = 1

        @JvmStatic
        private val STATE_INIT_ING = 2
    }

    /**
     * init creates the loaders; while a loader is still null, its ad types return false.
     */
    private var splashImpl: AppOpenAdLoader? = null

    private var interstitialImpl : AdmobInterstitialAdvertise? = null

    private var nativeImpl: AdmobNativeImpl? = null

    private var bannerImpl: AdmobBannerAdvertise? = null

    private var rewardedImpl : RewardedAdLoader? = null

    private var applicationContext : Context? = null

    /**
     * Volatile because callers read the state while the main-dispatcher callback and the exception
     * handler write it.
     */
    @Volatile
    internal var init: Int = STATE_NOT_INIT

    private var advertiseInitListener : AdvertiseEventListener? = null

    /**
     * Installed on the setup coroutine, so an exception inside it, such as a null
     * applicationContext, resets the state to STATE_NOT_INIT and a later call can try again.
     */
    private class InitExceptionHandler(private val impl:AdvertiseImpl) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            impl.let {
                it.init = STATE_NOT_INIT
            }
        }
    }

    /**
     * While setup is running, another call returns at once and its runnable is dropped, which is
     * why callers check STATE_INIT_ING first. Otherwise setup runs on the main dispatcher. The
     * completion callback marks setup done, tells the listener AdMob was selected, logs completion
     * and only then runs the runnable.
     */
    private fun invokeAfterInit(runnable : Runnable?) {
        if (init == STATE_INIT_ING) {
            return
        }
        init = STATE_INIT_ING
        try {
            logSdkInitStart(advertiseInitListener)
            // Because this launch has its own SupervisorJob, a failure goes to
            // InitExceptionHandler instead of cancelling the global scope's job.
            val supervisorJob = SupervisorJob() + Dispatchers.Main
            Utils.getGlobalScope().launch(supervisorJob + InitExceptionHandler(this)) {
                MobileAds.initialize(applicationContext!!) {
                    init = STATE_INIT_DONE
                    advertiseInitListener?.onAdSdkSelected(AdSdkType.ADMOB)
                    logSdkInitComplete(advertiseInitListener)
                    runnable?.run()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            init = STATE_NOT_INIT
        }
    }

    /**
     * Returns true only when the brand or manufacturer is Redmi or Xiaomi, ignoring case, and the
     * model or device name contains "9A", "Y5" or "3A". For example, manufacturer "REDMI" with
     * model "X-3A" returns true. Any exception yields false.
     */
    private fun isChinaSpecilDevice(): Boolean {
        try {
            if (Build.BRAND.equals("Redmi", ignoreCase = true) ||
                Build.MANUFACTURER.equals("Redmi", ignoreCase = true) ||
                Build.BRAND.equals("Xiaomi", ignoreCase = true) ||
                Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
            ) {
                val model = Build.MODEL
                if (model.contains("9A")) {
                    return true
                }
                val device = Build.DEVICE
                if (device.contains("9A")) {
                    return true
                }
                if (model.contains("Y5")) {
                    return true
                }
                if (device.contains("Y5")) {
                    return true
                }
                if (model.contains("3A")) {
                    return true
                }
                if (device.contains("3A")) {
                    return true
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return false
    }

    /**
     * Opens the ad inspector and shows any error message from its callback as a toast; init must
     * already have set applicationContext.
     */
    private fun testMode(){
        val adRequest = AdRequest.Builder().build()
        //测试设备识别码
        adRequest.isTestDevice(applicationContext!!)
        MobileAds.openAdInspector(applicationContext!!) {
            ToastHelper.showToast(it?.message)
        }
    }

    /**
     * True means the request was taken on, even when the result only arrives later through the
     * listener. False means a rejected device, another SDK or an ad type this path does not
     * render.
     */
    override fun <T : AdvertiseListener<*>> configAdvertise(
        viewGroup: ViewGroup,
        adSdkType: AdSdkType,
        adType: AdType,
        adUnitId: String,
        data: Bundle,
        listener: T
    ): Boolean {

        if(isChinaSpecilDevice()){
            return false
        }

        if (adSdkType != AdSdkType.ADMOB) {
            return false
        }
        // Error code 9999 tells the caller that setup is in progress, and no retry is scheduled
        // for this request.
        if(init == STATE_INIT_ING){
            listener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    adType, AdmobUtils.extraInfo, adUnitId, 9999, "Advertise Component has Not inited！"
                )
            )
            return true
        }
        // The view is held only weakly during setup, so if it is collected first the retry is
        // skipped.
        val ctx = WeakReference(viewGroup)
        if(init != STATE_INIT_DONE){
            // The retry re-enters this method, which now finds STATE_INIT_DONE and dispatches.
            invokeAfterInit{
                ctx.get()?.let {
                    configAdvertise(it, adSdkType, adType, adUnitId, data, listener)
                }
            }
            return true
        }
        logAdRequest(adType, adUnitId, data, listener)
        // Only native, native video and banner ads are placed into a container here, and a null
        // loader gives false.
        when (adType) {
            AdType.NATIVE, AdType.NATIVE_VIDEO -> {
                return nativeImpl?.configAdvertise(viewGroup, adUnitId, data, listener as AdvertiseListener<ContainerAdvertise>) ?: false
            }
            AdType.BANNER ->{
                return bannerImpl?.showBanner(viewGroup, adUnitId, data, listener as AdvertiseListener<ContainerAdvertise>) ?: false
            }
            else -> {}
        }
        return false
    }

    /**
     * Must run before any request, because setup dereferences applicationContext. If one loader
     * constructor throws, the later loaders stay null.
     */
    override fun init(context: Context, advertiseInitListener: AdvertiseEventListener) {
        applicationContext = context.applicationContext
        AdmobUtils.appContext = applicationContext
        this.advertiseInitListener = advertiseInitListener
        AdmobUtils.extraInfo = MetaDataUtil.getMetaData(applicationContext, ADMOB_APP_ID)
        try {
            splashImpl = AppOpenAdLoader()
            nativeImpl = AdmobNativeImpl(applicationContext!!)
            bannerImpl = AdmobBannerAdvertise(applicationContext!!)
            interstitialImpl = AdmobInterstitialAdvertise()
            rewardedImpl = RewardedAdLoader()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        invokeAfterInit(null)
    }

    /**
     * Returns true for six AdMob formats, though configAdvertise handles only native, native video
     * and banner.
     */
    override fun isSupport(type: AdSdkType?, adType: AdType): Boolean {
        if (type != AdSdkType.ADMOB) {
            return false
        }
        when (adType) {
            AdType.NATIVE,
            AdType.NATIVE_VIDEO,
            AdType.BANNER,
            AdType.INTERSTITIAL,
            AdType.REWARDED_VIDEO,
            AdType.SPLASH -> {
                return true
            }
            else -> {}
        }
        return false
    }

    /**
     * Uses the same gating as configAdvertise, but holds the Context weakly during setup and sends
     * all six formats to their loaders, casting the listener to each loader's type.
     */
    override fun <T : AdvertiseBase> requestAdvertise(
        context: Context,
        adSdkType: AdSdkType,
        adType: AdType,
        adUnitId: String,
        bundle: Bundle?,
        advertiseListener: AdvertiseListener<T>
    ): Boolean {

        if (isChinaSpecilDevice()) {
            return false
        }
        if (adSdkType != AdSdkType.ADMOB) {
            return false
        }
        if (init == STATE_INIT_ING) {
            advertiseListener.onAdError(
                AdvertiseError(
                    AdSdkType.ADMOB,
                    adType, AdmobUtils.extraInfo, adUnitId, 9999, "Advertise Component has Not inited！"
                )
            )
            return true
        }
        if(init != STATE_INIT_DONE) {
            val contextRef = WeakReference(context)
            invokeAfterInit{
                contextRef.get()?.let {
                    requestAdvertise(it, adSdkType, adType, adUnitId, bundle, advertiseListener)
                }
            }
            return true
        }
        logAdRequest(adType, adUnitId, bundle, advertiseListener)
        when (adType) {
            AdType.NATIVE, AdType.NATIVE_VIDEO -> {
                return nativeImpl?.loadAd(context, adUnitId, bundle, advertiseListener as AdvertiseListener<ContainerAdvertise>) ?: false
            }
            AdType.BANNER -> return bannerImpl?.loadBanner(context, adUnitId, bundle, advertiseListener as AdvertiseListener<ContainerAdvertise>) ?: false
            AdType.INTERSTITIAL -> return interstitialImpl?.loadInterstitial(
                context,
                adUnitId,
                bundle,
                advertiseListener as AdvertiseListener<AdvertiseBase>
            ) ?: false

            AdType.REWARDED_VIDEO -> return rewardedImpl?.loadRewardedAd(context, adUnitId, bundle, advertiseListener as AdvertiseListener<AdvertiseBase>) ?: false

            AdType.SPLASH -> return splashImpl?.loadAppOpenAd(context, adUnitId, bundle, advertiseListener as AdvertiseListener<AdvertiseBase>) ?: false
            else -> {}
        }
        return false
    }

    /**
     * These view-based entry points are not supported here and throw.
     */
    override fun bindView(view: View, type: Int, gdsId: String) {
        throw RuntimeException("unsupport!!!")
    }

    override fun getAdView(context: Context, type: Int, gdsId: String, index: Int): View {
        throw RuntimeException("unsupport!!!")
    }

    override fun loadFaceBookNativeAd(act: Context, unitId: String, viewGroup: ViewGroup) {
        throw RuntimeException("unsupport!!!")
    }

    /**
     * Returns null; rewarded ads go through requestAdvertise with REWARDED_VIDEO.
     */
    override fun loadRewardAd(
        context: Context,
        unitId: String,
        adSdkType: AdSdkType,
        listener: AdEventListener,
        preload: Boolean
    ): RewardAd<*>? {
        return null
    }

    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Deprecated and does nothing.
     */
    @Deprecated("")
    override fun requestAd(
        adSdkType: AdSdkType,
        adType: AdType,
        adUnitId: String,
        listener: AdvertiseListener<ContainerAdvertise>?
    ) {
    }

    /**
     * Opens the ad inspector through testMode.
     */
    override fun startTestAd() {
        testMode()
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.ADMOB
    }
}
