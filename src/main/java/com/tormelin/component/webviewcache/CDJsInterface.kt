/*
 * The view is held weakly, so the bridge does not keep a discarded CDWebView alive. Jobs run off
 * the bridge thread on Dispatchers.Default under a SupervisorJob, so one failing job leaves the
 * scope able to run later messages. Events that need the bridge listener are dropped when the view
 * or its listener is gone.
 */
package com.tormelin.component.webviewcache

import android.webkit.JavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The object a CDWebView page reaches as window.CDJsInterface: postMessage('{"eventName": ..., "params": {...},
 * "callback": "fn"}') runs the job for the event; an answer goes back to the page's callback function.
 */
class CDJsInterface(webView: CDWebView) {
    private val webViewRef = WeakReference(webView)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val webView: CDWebView?
        get() = webViewRef.get()

    @JavascriptInterface
    fun postMessage(message: String) {
        // Text that is not a JSON object is ignored, and the page gets no answer.
        val json = try {
            JSONObject(message)
        } catch (e: JSONException) {
            return
        }
        // optString gives an empty string when the key is absent, so such a message falls to
        // ReceiveRequestJob.
        val eventName = json.optString("eventName")
        val data = CDJsInterfaceParamsData(json.optJSONObject("params") ?: JSONObject(), json.optString("callback"))
        val listener = webView?.cdJsBridgeListener
        scope.launch {
            when (eventName) {
                "firebaseDataReport" -> FirebaseDataReportJob(data, this@CDJsInterface).invoke()
                "ndAction" -> NdActionJob(data, this@CDJsInterface).invoke()
                "nativeTitleBarVisible" -> if (listener != null) NativeTitleBarVisibleJob(data, this@CDJsInterface, listener).invoke()
                "showVipPayView" -> if (listener != null) VipPayRequestJob(data, listener).invoke()
                else -> ReceiveRequestJob(data, this@CDJsInterface, eventName).invoke()
            }
        }
    }

    /** Calls the page's callback with the answer as a JSON object. */
    fun responseToWebView(data: CDJsInterfaceParamsData) {
        val view = webView ?: return
        // Only a dotted identifier path such as app.onResult passes; an empty name or one with
        // calls or spaces sends nothing.
        if (!Regex("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*").matches(data.callback)) return
        // A null answer is sent to the page as an empty object.
        view.runJavaScript(data.callback, JSONObject(data.respData ?: emptyMap<String, Any?>()))
    }
}
