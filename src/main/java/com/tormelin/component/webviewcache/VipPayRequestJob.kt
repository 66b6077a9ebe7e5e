/*
 * Opens the VIP payment view through the listener on the main thread, passing the request JSON and
 * the preselected index. Nothing is returned to the page.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * VIP充值
 * @property data CDJsInterfaceParamsData
 * @property listener CDWebViewJsBridgeListener
 * @constructor
 */
internal class VipPayRequestJob(
    private val data: CDJsInterfaceParamsData,
    private val listener: CDWebViewJsBridgeListener,
) {

    suspend fun invoke(): Unit {
        val paramsJson = data.paramsJson
        // Falls back to 0 when "selectIndex" is absent or not convertible to an int.
        val selectIndex = paramsJson.optInt("selectIndex", 0)
        withContext(Dispatchers.Main) {
            listener.showVipPayView(paramsJson, selectIndex)
        }
    }


}
