/*
 * Forwards the "ndaction" string and the full request JSON to the web view's bridge listener on
 * the main thread. No reply is sent to the page.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理 ndAction 请求
 * @property data CDJsInterfaceParamsData
 * @property cdji CDJsInterface
 * @constructor
 */
internal class NdActionJob(
    private val data: CDJsInterfaceParamsData,
    private val cdji: CDJsInterface,
) {

    suspend fun invoke(): Unit {
        val paramsJson = data.paramsJson
        val ndAction = paramsJson.optString("ndaction")
        // A missing key yields an empty string, so the call also returns here.
        if (ndAction.isBlank()) {
            return
        }
        withContext(Dispatchers.Main) {
            cdji.webView?.cdJsBridgeListener?.ndAction(paramsJson, ndAction)
        }
    }


}
