/*
 * Passes the page's requested title bar visibility to the listener on the main thread. The
 * listener's return value is stored under "result" and sent back to the web view through
 * responseToWebView.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原生标题栏显示控制
 * @property data CDJsInterfaceParamsData
 * @property cdji CDJsInterface
 * @constructor
 */
internal class NativeTitleBarVisibleJob(
    private val data: CDJsInterfaceParamsData,
    private val cdji: CDJsInterface,
    private val listener: CDWebViewJsBridgeListener,
) {

    suspend fun invoke(): Unit {
        val paramsJson = data.paramsJson
        // A missing "visible" key defaults to showing the bar.
        val visible = paramsJson.optBoolean("visible", true)
        val success = withContext(Dispatchers.Main) {
            listener.nativeTitleBarVisible(visible)
        }
        val showNativeTitleBarResult = HashMap<String, Any?>()
        // The response is sent whatever the listener returned, so the page always gets a reply.
        showNativeTitleBarResult["result"] = success
        data.respData = showNativeTitleBarResult
        cdji.responseToWebView(data)
    }

}
