/*
 * Reads an event name and its parameters from the bridge call's JSON and passes them to the web
 * view's bridge listener on the main thread. Any exception is swallowed, and nothing is sent back
 * to the page.
 */
package com.tormelin.component.webviewcache

import com.tormelin.component.webviewcache.util.JsonMapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 上报统计数据
 * @property data CDJsInterfaceParamsData
 * @property cdji CDJsInterface
 * @constructor
 */
internal class FirebaseDataReportJob(
    private val data: CDJsInterfaceParamsData,
    private val cdji: CDJsInterface,
) {

    suspend fun invoke(): Unit {
        try {
            val paramsJson = data.paramsJson
            val eventName = paramsJson.optString("eventName", "")
            // A missing or blank event name ends the call without reporting anything.
            if (eventName.isBlank()) {
                return
            }
            val eventParamsObj = paramsJson.optJSONObject("eventParams") ?: JSONObject()
            // If the parameters cannot be converted, an empty map is reported instead of dropping
            // the event.
            val eventParamsMap = try {
                JsonMapUtil.toMap(eventParamsObj)
            } catch (e: Exception) {
                HashMap<String, Any>()
            }
            withContext(Dispatchers.Main) {
                cdji.webView?.cdJsBridgeListener?.firebaseDataReport(eventName, eventParamsMap)
            }
        } catch (e: Exception) {
            // 上报失败时忽略
        }
    }


}
