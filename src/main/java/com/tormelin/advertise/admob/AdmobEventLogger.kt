/*
 * Builds analytics events for each stage of an AdMob ad's life and hands them to an
 * AdSdkEventListener. Each log method takes or creates a Bundle and stamps KEY_FLOW_SEQ with a
 * fixed stage number: 1 and 2 for SDK init, 3 for the request, 4 or 5 for the load outcome, and 10
 * to 13 for open, open failure, close and reward. It then adds ad unit, response and error details
 * and calls onEvent with the matching event name. A caller's bundle is written into in place, so
 * reusing one bundle across stages overwrites the earlier stage's keys. A null host means nothing
 * is sent.
 */
package com.tormelin.advertise.admob

import android.os.Build
import android.os.Bundle
import com.tormelin.AdSdkEventListener
import com.tormelin.advertise.AdType
import com.tormelin.common.AppConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

// 负责 AdMob 广告流程的事件上报
object AdmobEventLogger {

    // --- Keys ---
    const val KEY_FLOW_SEQ = "flow_seq" // 流程序号
    const val KEY_FLOW_MEM = "flow_mem"

    const val KEY_FLOW_THREAD = "flow_thread"
    /**
     * Filled with Build.MODEL, but only by logAdRequest and logAdLoadSucceeded.
     */
    const val KEY_FLOW_MODEL = "flow_model"

    /**
     * Holds the mediation adapter class name from ResponseInfo; it is stored as null when no
     * response info is given.
     */
    const val KEY_AD_SOURCE = "ad_source"
    const val KEY_ERROR_CODE = "error_code"
    /**
     * Stored as a Long of AdValue.valueMicros, and only by logAdOpenSucceeded when it gets a
     * non-null AdValue.
     */
    const val KEY_AD_VALUE = "ad_value"
    const val KEY_AD_RESPONSE_ID = "ad_response_id"
    const val KEY_AD_UNIT_ID = "ad_unit_id"
    const val KEY_AD_TYPE = "ad_type"

    // Event Names
    const val EVENT_SDK_INIT_START = "admob_sdk_init_start"
    const val EVENT_SDK_INIT_COMPLETE = "admob_sdk_init_complete"
    const val EVENT_AD_LOAD_SUCCESS = "admob_ad_load_success"
    const val EVENT_AD_REQUEST = "admob_ad_request"
    const val EVENT_AD_LOAD_FAIL = "admob_ad_load_fail"
    const val EVENT_AD_OPEN_FAIL = "admob_ad_open_fail"
    const val EVENT_AD_OPEN_SUCCESS = "admob_ad_open_success"
    const val EVENT_AD_CLOSE = "admob_ad_close"
    const val EVENT_REWARD_EARN = "admob_reward_earn"


    /**
     * Always sends a new bundle that carries only the stage number 1, with nothing else to merge
     * in.
     */
    @JvmStatic
    fun logSdkInitStart(host: AdSdkEventListener?) {
        val bundle = Bundle().apply {
            putInt(KEY_FLOW_SEQ, 1)
        }
        host?.onEvent(EVENT_SDK_INIT_START, bundle)
    }

    @JvmStatic
    fun logSdkInitComplete(host: AdSdkEventListener?) {
        val bundle = Bundle().apply {
            putInt(KEY_FLOW_SEQ, 2)
        }
        host?.onEvent(EVENT_SDK_INIT_COMPLETE, bundle)
    }


    /**
     * Stage 4. A null responseInfo still writes the source and response id keys, but with null
     * values, rather than leaving them out.
     */
    @JvmStatic
    fun logAdLoadSucceeded(
        bundle: Bundle?,
        adUnitId: String?,
        responseInfo: ResponseInfo?,
        host: AdSdkEventListener?
    ) {
        // The parameter is shadowed by the non-null fallback, so every put below targets the same
        // bundle that is sent.
        val bundle = (bundle ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 4)
        }
        bundle.putString(KEY_AD_SOURCE, responseInfo?.mediationAdapterClassName)
        bundle.putString(KEY_AD_RESPONSE_ID, responseInfo?.responseId)
        bundle.putString(KEY_AD_UNIT_ID, adUnitId)
        bundle.putString(KEY_FLOW_MODEL, Build.MODEL)
        host?.onEvent(EVENT_AD_LOAD_SUCCESS, bundle)

        // Debug builds also pass the response info as text; a null responseInfo becomes the string
        // "null".
        if (AppConfig.debug) {
            AppConfig.debugLog(AdmobUtils.appContext, adUnitId, "" + responseInfo)
        }
    }


    /**
     * Stage 3, logged between SDK init (1, 2) and the load outcome (4 or 5); the ad type is stored
     * by its enum name.
     */
    @JvmStatic
    fun logAdRequest(
        adType: AdType,
        adUnitId: String?,
        bundle: Bundle?,
        host: AdSdkEventListener?
    ) {
        val bundle: Bundle = (bundle ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 3)
            putString(KEY_FLOW_MODEL, Build.MODEL)
            putString(KEY_AD_UNIT_ID, adUnitId)
            putString(KEY_AD_TYPE, adType.name)
        }

        host?.onEvent(EVENT_AD_REQUEST, bundle)
    }

    /**
     * Stage 5. Only a LoadAdError is available here, so no adapter source or response id is
     * recorded, just the error code and ad unit.
     */
    @JvmStatic
    fun logAdLoadFailed(
        bundle: Bundle?,
        adError: LoadAdError,
        adUnitId: String?,
        host: AdSdkEventListener?
    ) {
        val bundle: Bundle = (bundle ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 5)
            putInt(KEY_ERROR_CODE, adError.getCode())
            putString(KEY_AD_UNIT_ID, adUnitId)
        }
        host?.onEvent(EVENT_AD_LOAD_FAIL, bundle)

        if (AppConfig.debug) {
            AppConfig.debugLog(AdmobUtils.appContext, adUnitId, "" + adError)
        }

    }

    /**
     * Stage 10; the rewarded ad calls this from its paid-event listener. The value is added only
     * when it is non-null, and a null resInfo gives null source and response id.
     */
    @JvmStatic
    fun logAdOpenSucceeded(bundle1: Bundle?, adUnitId: String?, value: AdValue?, resInfo: ResponseInfo?, host: AdSdkEventListener?) {
        val bundle = (bundle1 ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 10)
            if (value != null) {
                putLong(KEY_AD_VALUE, value.valueMicros)
            }
        }
        bundle.putString(KEY_AD_SOURCE, resInfo?.mediationAdapterClassName)
        bundle.putString(KEY_AD_RESPONSE_ID, resInfo?.responseId)
        bundle.putString(KEY_AD_UNIT_ID, adUnitId)

        host?.onEvent(EVENT_AD_OPEN_SUCCESS, bundle)

    }

    /**
     * Stage 11. resInfo must be non-null. The debug log records the response info, not the
     * AdError.
     */
    @JvmStatic
    fun logAdOpenFailed(bundle1: Bundle?, adUnitId: String?, resInfo: ResponseInfo, err: AdError, host: AdSdkEventListener?) {
        val bundle = (bundle1 ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 11)
        }
        bundle.putString(KEY_AD_SOURCE, resInfo.mediationAdapterClassName)
        bundle.putString(KEY_AD_RESPONSE_ID, resInfo.responseId)
        bundle.putInt(KEY_ERROR_CODE, err.code)
        bundle.putString(KEY_AD_UNIT_ID, adUnitId)
        host?.onEvent(EVENT_AD_OPEN_FAIL, bundle)

        if (AppConfig.debug) {
            AppConfig.debugLog(AdmobUtils.appContext, adUnitId, "" + resInfo)
        }
    }

    /**
     * Stage 12. It needs a non-null ResponseInfo for the source and response id.
     */
    @JvmStatic
    fun logAdClosed(bundle1: Bundle?, adUnitId: String?, resInfo: ResponseInfo, host: AdSdkEventListener?) {
        val bundle = (bundle1 ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 12)
        }
        bundle.putString(KEY_AD_SOURCE, resInfo.mediationAdapterClassName)
        bundle.putString(KEY_AD_RESPONSE_ID, resInfo.responseId)
        bundle.putString(KEY_AD_UNIT_ID, adUnitId)
        host?.onEvent(EVENT_AD_CLOSE, bundle)

    }

    /**
     * Stage 13. Unlike close, it accepts a null ResponseInfo, and that null is written as null
     * values.
     */
    @JvmStatic
    fun logRewardEarned(bundle1: Bundle?, adUnitId: String?, resInfo: ResponseInfo?, host: AdSdkEventListener?) {
        val bundle = (bundle1 ?: Bundle()).apply {
            putInt(KEY_FLOW_SEQ, 13)
        }
        bundle.putString(KEY_AD_SOURCE, resInfo?.mediationAdapterClassName)
        bundle.putString(KEY_AD_RESPONSE_ID, resInfo?.responseId)
        bundle.putString(KEY_AD_UNIT_ID, adUnitId)
        host?.onEvent(EVENT_REWARD_EARN, bundle)
    }
}
