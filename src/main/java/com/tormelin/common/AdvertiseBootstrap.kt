/*
 * Plugs app services into WelfareManager: init hands it a bridge for actions, price text,
 * synchronous requests, images and banner exposure, plus a sign style, a time source, a toast and
 * click-permission sink, and a dimension converter. Each nested class adapts one WelfareManager
 * interface to an existing app utility. init and ensureInit return early once the flag is set.
 * release clears the flag and resets the manager, so a later init registers everything again. The
 * flag is a plain field with no synchronization.
 */
package com.tormelin.common

import android.app.Activity
import android.os.Message
import android.view.View
import android.widget.ImageView
import app.net.RequestUrlBuilder
import app.net.call.DurationListener
import app.welfare.common.ActionCallback
import app.welfare.common.DensityHelper
import app.welfare.common.SignStyleConfig
import app.welfare.common.TimeProvider
import app.welfare.common.ToastSink
import app.welfare.common.WelfareBridge
import app.welfare.common.WelfareManager
import com.fenberen.pay.base.R
import com.tormelin.advertise.app.AdColdTimer
import com.tormelin.analytics.AnalyticsReporter
import com.tormelin.analytics.ExposureReporter
import com.tormelin.analytics.TrackConstants
import com.tormelin.commonlib.analytics.AnalyticsBuilder
import com.tormelin.commonlib.common.ActionClickHelper
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.Toaster
import com.tormelin.commonlib.ndaction.NdActionHandler
import com.tormelin.commonlib.utils.ClickUtils
import com.tormelin.commonlib.utils.DimenUtils
import com.tormelin.extend.HttpHelper
import com.tormelin.localprice.LocalPriceHelper
import com.tormelin.net.StringDataResolver
import com.tormelin.resource.dynamic.DynamicResources
import com.tormelin.welfare.data.BannerDto
import imageloader.ImageLoader

object AdvertiseBootstrap {
    private var initialized = false

    fun ensureInit() {
        if (initialized) return
        init()
    }

    /** 已完成 init() 且 WelfareManager.isDebugEnabled() 为 true. */
    fun isReady(): Boolean = initialized && WelfareManager.isDebugEnabled()

    fun init() {
        if (initialized) return
        // The flag is set before the manager is configured, so a second call returns early even if
        // this setup has not finished.
        initialized = true
        // Only the signed icon is set here; every other SignStyleConfig field keeps its default.
        val style = SignStyleConfig().apply {
            signedIconRes = R.drawable.default_book_cover
        }
        WelfareManager.also { manager ->
            manager.init(AdBridgeImpl(), style)
            manager.setTimeProvider(AdvertiseTimeProvider())
            manager.setListener(ToastNotifier())
            manager.setDimenConverter(DensityConverter())
        }
    }

    fun release() {
        initialized = false
        WelfareManager.reset()
    }

    private class DensityConverter : DensityHelper {
        override fun dp2px(dp: Float): Int = DimenUtils.dp2px(dp)

        override fun px2dp(px: Float): Int = DimenUtils.px2dp(px)

        override fun getTextSize(resId: Int): Float =
            ResourceExtractor.getTextSize(resId)

        /**
         * Scales a design-width pixel value through DynamicResources, then truncates the Float
         * result to Int.
         */
        override fun designToPx(designPx: Float): Int =
            DynamicResources.autoSizeWidth(designPx).toInt()
    }

    /**
     * Reports the read-task AdColdTimer's remaining time; the finish message handled in
     * MessageCallbackHandler restarts that timer.
     */
    private class AdvertiseTimeProvider : TimeProvider {
        override fun remainingTime(): Long =
            AdColdTimer.readTaskInstance.getRemainingTime()
    }

    private class AdBridgeImpl : WelfareBridge {
        override fun executeAction(act: Activity, actionStr: String?, callback: ActionCallback?) {
            // The handler is always built but only passed on when a callback exists, so with a
            // null callback the action runs without a handler and nothing here restarts the cold
            // timer.
            val handler = MessageCallbackHandler(callback)
            val messageCallback = if (callback == null) {
                null
            } else {
                handler
            }
            ActionClickHelper.handleAction(act, actionStr, messageCallback)
        }

        private class MessageCallbackHandler(
            private val callback: ActionCallback?
        ) : NdActionHandler() {
            override fun handleMessage(msg: Message) {
                // Message 10000 calls onAction; 9088 calls onFinish and restarts the read-task
                // cold timer; every message, matched or not, still reaches the base handler.
                when (msg.what) {
                    10000 -> callback?.onAction()
                    9088 -> {
                        callback?.onFinish()
                        AdColdTimer.readTaskInstance.startCold()
                    }
                }
                super.handleMessage(msg)
            }
        }

        override fun getPriceText(
            price: String?,
            cash: String?,
            priceSize: Int,
            priceColor: Float,
            isRed: Boolean,
        ): String? {
            // Zero means unset: size 0 becomes 12 and colour 0f becomes -1f, so (0, 0f) reaches
            // LocalPriceHelper as (12, -1f), while (14, 3f) passes through unchanged.
            val finalSize = if (priceSize == 0) 12 else priceSize
            val finalColor = if (priceColor == 0f) -1f else priceColor
            return LocalPriceHelper.getPriceText(price, cash, finalSize, finalColor, isRed)
        }

        override fun encodeParams(params: HashMap<String, String>): String? {
            var isReportDuration7062 = false
            // The upLoadTime key acts only as a flag: it is removed from the caller's map so it is
            // not sent as a parameter, and its presence turns on duration reporting.
            if (params.remove("upLoadTime") != null) {
                isReportDuration7062 = true
            }
            val builder = RequestUrlBuilder()
            builder.putAllParams(params)

            val urlStr = builder.getDefaultUrl()

            // The request is forced and synchronous, so the calling thread blocks until the body
            // is read as a String; the interceptor receives the measured duration.
            val resolver = HttpHelper.getInstance().getClient().setDataClass(String::class.java)
                .setResolverClass(StringDataResolver::class.java)
                .setUrl(urlStr).setInterceptor(DurationReporter(isReportDuration7062))
            return resolver.setForcePull(true).setSync(true).get() as String?
        }



        override fun pullForImageView(imgView: ImageView, resId: Int, url: String?) {
            // ImageLoader takes the url first, then resId, then the target view.
            ImageLoader.getInstance().pullForImageView(url, resId, imgView)
        }

        override fun bindBanner(holderView: View, dto: BannerDto, isExposure: Boolean) {
            // Reports exposure of the holder view with the DTO's sensors data under the banner
            // position id; the unused arguments are passed as null or 0.
            ExposureReporter.reportExposure(holderView, null, 0, null,
                dto.sensorsData, TrackConstants.BANNER_POSITION.adId, isExposure, true)
        }

        private class DurationReporter(private val isReportDuration7062: Boolean) :
            DurationListener {
            override fun onDuration(duration: Long) {
                // Durations are dropped unless upLoadTime was present in the request params.
                if (isReportDuration7062) {
                    AnalyticsReporter.reportDurationWithParams(
                        30000019L,
                        8,
                        duration,
                        AnalyticsBuilder.newBuilder().setId("5300").build()
                    )
                }
            }
        }
    }

    private class ToastNotifier : ToastSink {
        override fun showText(text: String) {
            Toaster.postShortText(text)
        }

        override fun showRes(resId: Int) {
            Toaster.postShortRes(resId)
        }

        /**
         * rpid is widened to Long for ClickUtils; a true result means the click is allowed.
         */
        override fun checkPermission(id: Int, rpid: Int): Boolean =
            ClickUtils.isClickAllowed(id, rpid.toLong())
    }
}
