/*
 * Plugs the AppLovin MAX SDK into the advertise framework and routes load requests for MAX to
 * per-format loaders. init saves the application context and calls checkToInitSDK, which starts
 * the SDK unless stored GDPR consent says consent is still required. The loaders are created only
 * inside the SDK's initialization callback. Until that callback has run, requestAdvertise finds
 * them null and returns false. setGDPRUpdate only stores consent; the next init or request
 * re-evaluates it.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.applovin.sdk.AppLovinSdk
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseApi
import com.tormelin.advertise.AdvertiseApiAdapter
import com.tormelin.advertise.AdvertiseBase
import com.tormelin.advertise.AdvertiseEventListener
import com.tormelin.advertise.AdvertiseListener
import com.tormelin.advertise.AdvertiseBase as AdvertiseResult
import com.tormelin.advertise.ContainerAdvertise as AdvertiseViewResult
import com.tormelin.advertise.GdprConsent
import com.google.auto.service.AutoService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registers this class as an AdvertiseApi provider so it can be discovered through ServiceLoader.
 */
@AutoService(AdvertiseApi::class)
class MaxAdvertiseImpl : AdvertiseApiAdapter() {
    companion object {
        private const val TAG = "MaxAdvertiseImpl"
    }

    private var applicationContext: Context? = null
    /**
     * Set by initSdk whether or not the SDK calls succeed, so a start that throws is not attempted
     * again by this instance.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * Null means consent state is unknown, which checkToInitSDK treats as permission to
     * initialize.
     */
    private var gdprDataUpdate: GdprConsent? = null

    /**
     * true: the SDK has been initialized (or is initialized now)
     * false: initialization is deferred because the GDPR state does not allow it yet
     */
    private fun checkToInitSDK(context: Context): Boolean {
        // Once the flag is set, later calls return true without touching the SDK or consent again.
        return if (isMobileAdsInitializeCalled.get()) {
            true
        } else {
            // A consent object that requires consent keeps this returning false on every call
            // until setGDPRUpdate supplies one that does not.
            if (gdprDataUpdate != null) {
                // GDPR state is known: initialize only when it allows it
                if (!gdprDataUpdate!!.isConsentRequired()) {
                    initSdk(context)
                    true
                } else {
                    false
                }
            } else {
                // GDPR is unknown
                initSdk(context)
                true
            }
        }
    }

    /**
     * Swallows any Throwable from the SDK and still marks initialization as called, so
     * checkToInitSDK reports success even when no loaders will ever be created.
     */
    private fun initSdk(context: Context) {
        try {
            // The mediation provider is set before initializeSdk so it applies to this
            // initialization.
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            // The loaders are assigned in the completion callback, so they exist only after the
            // SDK reports it has finished initializing.
            AppLovinSdk.getInstance(context).initializeSdk {
                bannerImpl = MaxBannerImpl()
                splashImpl = MaxAppOpenLoader()
                rewardedImpl = MaxRewardedLoader()
                nativeImpl = MaxNativeLoader()
                interstitialImpl = MaxInterstitialLoader()
            }
        } catch (_: Throwable) {
        }
        isMobileAdsInitializeCalled.set(true)
    }

    /**
     * Null until the SDK init callback runs; each branch of requestAdvertise falls back to false
     * while its loader is null.
     */
    private var bannerImpl: MaxBannerImpl? = null
    private var splashImpl: MaxAppOpenLoader? = null
    private var rewardedImpl: MaxRewardedLoader? = null
    private var nativeImpl: MaxNativeLoader? = null
    private var interstitialImpl:MaxInterstitialLoader? = null

    /**
     * Stores the application context in MaxAdUtils for the rest of the package. If setGDPRUpdate
     * has not been called yet, the SDK starts here with consent treated as unknown.
     */
    override fun init(context: Context, listener: AdvertiseEventListener?) {
        super.init(context, listener)
        applicationContext = context.applicationContext
        MaxAdUtils.appContext = applicationContext
        checkToInitSDK(context)
    }

    /**
     * Claims exactly six ad types, all of them for MAX; NATIVE and NATIVE_VIDEO are both served by
     * the native loader.
     */
    override fun isSupport(adSdkType: AdSdkType?, adType: AdType?): Boolean {
        if (adSdkType == AdSdkType.MAX) {
            return when (adType) {
                AdType.NATIVE, AdType.NATIVE_VIDEO,AdType.BANNER,
                AdType.REWARDED_VIDEO,AdType.SPLASH,AdType.INTERSTITIAL -> {
                    true
                }

                else -> {
                    false
                }
            }
        }
        return false
    }

    override fun <T : AdvertiseBase?> requestAdvertise(
        context: Context?, adSdkType: AdSdkType?, adType: AdType?, codeId: String?,
        bundle: Bundle?, listener: AdvertiseListener<T>?,
    ): Boolean {
        if (adSdkType != AdSdkType.MAX) {
            return false
        }
        // A null context throws here; the call may also be what starts the SDK if init deferred it
        // for consent.
        val isInited = checkToInitSDK(context!!)
        if (!isInited) {
            return false
        }
        // The listener is cast unchecked to the result type each loader produces: view-based
        // results for native and banner, plain results for rewarded, splash and interstitial.
        return when (adType) {
            AdType.NATIVE, AdType.NATIVE_VIDEO -> {
                nativeImpl?.loadNative(
                    context,
                    codeId,
                    bundle,
                    listener as AdvertiseListener<AdvertiseViewResult>,
                ) ?: false
            }

            AdType.BANNER -> {
                bannerImpl?.loadBanner(
                    context,
                    codeId,
                    bundle,
                    listener as AdvertiseListener<AdvertiseViewResult>,
                ) ?: false
            }

            AdType.REWARDED_VIDEO -> {
                rewardedImpl?.loadRewardedAd(
                    context,
                    codeId,
                    bundle,
                    listener as AdvertiseListener<AdvertiseResult>,
                ) ?: false
            }

            AdType.SPLASH -> {
                splashImpl?.loadAppOpenAd(
                    context,
                    codeId,
                    bundle,
                    listener as AdvertiseListener<AdvertiseResult>,
                ) ?: false
            }

            AdType.INTERSTITIAL -> {
                interstitialImpl?.loadInterstitial(
                    context,
                    codeId,
                    bundle,
                    listener as AdvertiseListener<AdvertiseResult>,
                ) ?: false
            }

            else -> {
                false
            }
        }
    }

    override fun <T : AdvertiseListener<*>?> configAdvertise(
        container: ViewGroup?, adSdkType: AdSdkType?, adType: AdType?, codeId: String?,
        bundle: Bundle?, listener: T,
    ): Boolean {
        // Container configuration is not handled by this adapter; every call returns false.
        return false
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.MAX
    }

    override fun startTestAd() {
        // Uses the context saved by init.
        AppLovinSdk.getInstance(applicationContext).showMediationDebugger()
    }

    /**
     * Stores consent only; SDK start is re-evaluated on the next init or requestAdvertise call.
     */
    override fun setGDPRUpdate(gdprDataUpdate: GdprConsent?) {
        this.gdprDataUpdate = gdprDataUpdate
    }
}
