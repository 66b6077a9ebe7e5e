package com.tormelin.component.webviewcache

import org.json.JSONObject

/**
 * One request of the page: its params, the page function that takes the answer, and the answer.
 */
class CDJsInterfaceParamsData(
    val paramsJson: JSONObject,
    val callback: String,
) {
    var respData: Map<String, Any?>? = null
}
