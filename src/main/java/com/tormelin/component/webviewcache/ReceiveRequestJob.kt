/*
 * Asks the web view's bridge listener, on the main thread, to handle the named request with the
 * page's JSON. The page gets a reply only when the listener returns a non-empty map.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接收请求
 * @property data CDJsInterfaceParamsData
 * @property cdji CDJsInterface
 * @property eventName String
 * @constructor
 */
internal class ReceiveRequestJob(
    private val data: CDJsInterfaceParamsData,
    private val cdji: CDJsInterface,
    private val eventName: String,
) {
    suspend fun invoke(): Unit {
        val paramsJson = data.paramsJson
        val mapData = withContext(Dispatchers.Main) {
            cdji.webView?.cdJsBridgeListener?.onReceiveJsBridgeRequest(eventName, paramsJson)
        }
        // A null web view, a null listener or an empty map all mean no response is sent.
        if (!mapData.isNullOrEmpty()) {
            data.respData = mapData
            cdji.responseToWebView(data)
        }
    }

}
