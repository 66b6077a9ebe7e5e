package com.tormelin.component.webviewcache

import org.json.JSONObject

/** What the page asks of its host through CDJsInterface; called on the main thread. */
interface CDWebViewJsBridgeListener {
    fun firebaseDataReport(eventName: String, params: Map<String, Any?>)

    fun ndAction(paramsJson: JSONObject, ndAction: String)

    /** Any other request; a non-empty map is sent back to the page. */
    fun onReceiveJsBridgeRequest(eventName: String, paramsJson: JSONObject): Map<String, Any?>?

    /** Shows or hides the host's title bar; true when it did. */
    fun nativeTitleBarVisible(visible: Boolean): Boolean

    fun showVipPayView(paramsJson: JSONObject, selectIndex: Int)
}
