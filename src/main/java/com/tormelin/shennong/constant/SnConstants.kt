/*
 * Builds the server addresses that the monitoring code reports to. Each call chooses between a
 * host set at runtime, a debug host and a release host picked by the installed package. The
 * package name is looked up in languageMap or retryUrlMap, so both package variants of one
 * language reach the same server. The two setters store overrides that uploadUrl and getSwitchUrl
 * prefer from their next read on, and nothing here clears them.
 */
package com.tormelin.shennong.constant

import android.text.TextUtils
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.utils.AppInfoUtils

object SnConstants {
    /**
     * Override host for uploadUrl. Null or empty means no override, so the debug or release host
     * is used instead.
     */
    private var hostUploadUrl: String? = null
    /**
     * Override host for getSwitchUrl, handled the same way as hostUploadUrl.
     */
    private var hostSwitchUrl: String? = null

    const val HOST_DEV_URL = "https://dev-a.example"
    const val HOST_DEV_URL2 = "https://dev-b.example"
    const val HOST_UPLOAD1 = "https://upload-ft"
    const val HOST_UPLOAD2 = ".service.example"
    const val UPLOAD_URL = "/shengnong/api/collection/receive/v2"
    const val ADS_URL = "/shengnong/api/collection/adStatus"
    const val SWITCH_URL = "/shengnong/api/collection/downByDeviceId"

    const val pageName_C1_en = "com.tormelin.ereader"
    const val pageName_C1_fr = "com.tormelin.frenchreader"
    const val pageName_C1_ft = "com.tormelin.stories"
    const val pageName_C1_sp = "com.tormelin.spainreader"
    const val pageName_C1_ja = "com.tormelin.jareader"
    const val pageName_C1_pt = "com.tormelin.portugalreader"
    const val pageName_C1_th = "com.tormelin.threader"
    const val pageName_C1_id = "com.tormelin.idreader"
    const val pageName_C1_ru = "com.tormelin.rureader"

    const val pageName_C2_en = "com.jr.cdxs.ereader"
    const val pageName_C2_fr = "com.jr.cdxs.frreader"
    const val pageName_C2_ft = "com.jr.cdxs.stories"
    const val pageName_C2_sp = "com.jr.cdxs.spain"
    const val pageName_C2_ja = "com.jr.cdxs.jareader"
    const val pageName_C2_pt = "com.jr.cdxs.ptreader"
    const val pageName_C2_th = "com.jr.cdxs.threader"
    const val pageName_C2_id = "com.jr.cdxs.idreader"
    const val pageName_C2_ru = "com.jr.cdxs.rureader"

    /**
     * Maps both package variants of each app to the language code that getHostUrl places into the
     * release host. Any other package looks up as null.
     */
    val languageMap = mapOf(
        pageName_C2_en to "en",
        pageName_C1_en to "en",
        pageName_C2_fr to "fr",
        pageName_C1_fr to "fr",
        pageName_C2_ft to "ft",
        pageName_C1_ft to "ft",
        pageName_C2_id to "id",
        pageName_C1_id to "id",
        pageName_C2_pt to "pt",
        pageName_C1_pt to "pt",
        pageName_C2_ru to "ru",
        pageName_C1_ru to "ru",
        pageName_C2_sp to "sp",
        pageName_C1_sp to "sp",
        pageName_C2_th to "th",
        pageName_C1_th to "th",
    )

    /**
     * Puts the current package's language code into the host template, using ft when the package
     * is unmapped or its code is empty. For example, either package mapped to fr produces the
     * template with % replaced by fr.
     */
    fun getHostUrl(): String {
        val language = languageMap[AppInfoUtils.getPackageName(ApmManager.getInstance().getContext())]

        // replace swaps every %, and the template holds exactly one.
        val nongName = "https://upload-%.service.example"

        return nongName.replace("%",
            if (language.isNullOrEmpty()) {
                "ft"
            } else {
                language
            },
        )
    }

    // 获取上报自己服务器的地址
    val uploadUrl: String get() {
        // TextUtils.isEmpty treats null and an empty string alike, so setting an empty override
        // switches it off again.
        if(!TextUtils.isEmpty(hostUploadUrl)) {
            return hostUploadUrl + UPLOAD_URL
        }
        // The release upload host is a fixed concatenation that does not depend on the package
        // language. Only debug mode changes it.
        return if(ApmManager.getInstance().isDebug()) HOST_DEV_URL2 + UPLOAD_URL else HOST_UPLOAD1 + HOST_UPLOAD2 + UPLOAD_URL
    }

    // 获取开关的地址
    fun getSwitchUrl(): String {
        // A runtime override takes precedence even in debug mode.
        if(!TextUtils.isEmpty(hostSwitchUrl)) {
            return hostSwitchUrl + SWITCH_URL
        }

        // The release switch host, unlike the upload host, varies with the package language
        // through getHostUrl.
        return if(ApmManager.getInstance().isDebug()) HOST_DEV_URL + SWITCH_URL else getHostUrl() + SWITCH_URL
    }

    fun setHostUploadUrl(url: String) {
       hostUploadUrl = url
    }

    fun setHostSwitchUrl(url: String) {
        hostSwitchUrl = url
    }

    /**
     * Fallback hosts per package for getAdsRetryUrl, paired across the two package variants the
     * same way as languageMap.
     */
    val retryUrlMap = mapOf(
        pageName_C2_en to "https://203.0.113.1",
        pageName_C1_en to "https://203.0.113.1",

        pageName_C2_fr to "https://203.0.113.2",
        pageName_C1_fr to "https://203.0.113.2",

        pageName_C2_ft to "https://203.0.113.3",
        pageName_C1_ft to "https://203.0.113.3",

        pageName_C2_id to "https://203.0.113.4",
        pageName_C1_id to "https://203.0.113.4",

        pageName_C2_pt to "https://203.0.113.5",
        pageName_C1_pt to "https://203.0.113.5",

        pageName_C2_ru to "https://203.0.113.6",
        pageName_C1_ru to "https://203.0.113.6",

        pageName_C2_sp to "https://203.0.113.7",
        pageName_C1_sp to "https://203.0.113.7",

        pageName_C2_th to "https://203.0.113.8",
        pageName_C1_th to "https://203.0.113.8",
    )

    // 获取上报自己服务器的备用地址
    fun getAdsRetryUrl(): String {
        val baseUrl = retryUrlMap[AppInfoUtils.getPackageName(ApmManager.getInstance().getContext())]
        // A package missing from the map gets the same host as the ft variants.
        val realBaseUrl = if (TextUtils.isEmpty(baseUrl)) {
            "https://203.0.113.3"
        } else {
            baseUrl
        }
        // The path appended here is ADS_URL, not UPLOAD_URL.
        return "$realBaseUrl$ADS_URL"
    }
}
