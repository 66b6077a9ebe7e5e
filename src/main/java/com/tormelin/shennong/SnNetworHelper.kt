/*
 * Runs one-time startup for the monitoring code and moves its network work onto a single
 * background handler thread. start registers the activity lifecycle callbacks, then loads the
 * stored configs and adds a listener that reloads the switch config each time the app goes to the
 * background. It also calls ApmManager's onStart and queues a first switch config load three
 * seconds later. Switch config loads go through request and requestWithRetry, saving a successful
 * result or counting a failure. requestWithRetry also reports each outcome as an event.
 */
package com.tormelin.shennong

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.tormelin.shennong.app.ActivityLifecycle
import com.tormelin.shennong.app.IOnAppStatusChangedListener
import com.tormelin.shennong.bean.ResponseData
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.constant.SnConstants
import com.tormelin.shennong.utils.Base64Utils
import com.tormelin.shennong.utils.LogUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

object SnNetworHelper {
    private const val TAG = "Matrix.SnNetworHelper"
    private val activityLifecycle = ActivityLifecycle()

    /**
     * The thread starts on first use. Every runOnHandler and runDelayed task is posted to this one
     * thread, so tasks run one at a time in the order they were posted.
     */
    private val requestHandler: Handler by lazy {
        val handlerThread = HandlerThread("Apm.SnNetwork")
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    /**
     * Set before any startup work, so a later call to start that sees true does nothing.
     */
    @Volatile
    private var initialized = false

    fun start(){
        if(!initialized){
            initialized = true
            ApmManager.getInstance().getApplication().registerActivityLifecycleCallbacks(activityLifecycle)

            val doAction: () -> Unit = {
                SnServerConfig.loadConfigs()

                SnNetworHelper.addAppStatusListener(object: IOnAppStatusChangedListener{
                    override fun onBackground(it: Intent) {
                        LogUtil.i(TAG, "onBackground ----->")
                        scheduleSwitchConfigLoad()
                    }

                    override fun onForeground(it: Intent) {
                        LogUtil.i(TAG, "onForeground ----->")

                    }

                })

                ApmManager.getInstance().onStart()

                runDelayed({
                    scheduleSwitchConfigLoad()
                }, 3000)
            }
            //在主线程中调用该函数，会提交到子线程执行
            if(Looper.myLooper() == Looper.getMainLooper()){
                runOnHandler { doAction() }
            }else{
                doAction()
            }
        }
    }

    private fun loadSwitchConfig() {
        val switchUrl = SnConstants.getSwitchUrl()
        val postData = ApmManager.getInstance().buildSwitchPostData()
        // A null response or a response that is not ok counts as a failure. On success, result is
        // assumed non-null by the !! below.
        val data = request(switchUrl, postData, "downByDeviceId")
        if (data?.isOk == true) {
            SnServerConfig.saveConfigs(data.result!!)
        } else {
            SnServerConfig.incRequestFailCount()
        }
    }

    @Throws(IOException::class)
    private fun readStream(inputStream: InputStream): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024 * 8)
        var length = 0
        // read returns the number of bytes filled, or -1 at end of stream. Only that many bytes
        // are copied, so a short final read adds no stale buffer bytes.
        while ((inputStream.read(buffer, 0, buffer.size).also { length = it }) != -1) {
            outputStream.write(buffer, 0, length)
        }
        outputStream.flush()
        val content = outputStream.toByteArray()
        return content
    }


    /**
     * Returns true only for JSON whose status field equals 1. Null, empty or unparsable text gives
     * false, and so does a missing status, because optInt returns 0. For example, {"status":2}
     * gives false.
     */
    fun isResponseOk(data: String?): Boolean {
        if (TextUtils.isEmpty(data)) {
            return false
        }
        return try {
            val json = JSONObject(data)
            json.optInt("status") == 1
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun reportAdRequest(
        subType: String,
        serverUrl: String,
        message: String?,
        requestCode: String,
        isRetry: Boolean,
        requestStartTime: Long
    ) {
        val hashMap = HashMap<String, Any>()
        try {
            // Elapsed milliseconds since requestStartTime. The "" + prefix turns a null message
            // into the text "null" rather than a null map value.
            hashMap.put("requestTime", System.currentTimeMillis() - requestStartTime)
            hashMap.put("message", "" + message)
            hashMap.put("requestCode", "" + requestCode)
            hashMap.put("serverUrl", "" + serverUrl)
            hashMap.put("isRetry", isRetry)
            hashMap.put("subType", subType)
            ApmManager.getInstance().reportEvent("AdControlNetWork", hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportEvent(event: String, status: Int, timestamp: Long) {
        val hashMap = HashMap<String, Any>()
        try {
            hashMap.put("timestamp", timestamp)
            hashMap.put("status", status)
            ApmManager.getInstance().reportEvent(event, hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 向 url 提交 bodyData，失败时最多请求 retryCount 次，直到返回成功；bReport 为 true 时上报请求结果。
     * @param url
     * @param bodyData
     * @param tag
     * @return 最后一次请求的响应，可能为空
     */
    fun requestWithRetry(
        url: String, bodyData: String, tag: String, bCrypt: Boolean,
        retryCount: Int = 1, bReport: Boolean = true
    ): ResponseData? {
        // This is the total number of attempts, not extra retries. The default of 1 makes one
        // attempt. With 0 the loop never runs, response stays null, and the report below says
        // "data is empty".
        var retryCount = retryCount
        if (LogUtil.isDebug()) {
            LogUtil.i(TAG, "requestWithRetry -----> tag: $tag, url : $url, bodyData : $bodyData")
        }

        var response: ResponseData? = null
        var isRetry = false
        var errorMessage: String? = null
        val requestStartTime = System.currentTimeMillis()

        var postData = bodyData
        // Only bodies sent to this collection path are encoded when bCrypt is set. Bodies for all
        // other URLs are posted unchanged.
        if(bCrypt && url.contains("/shengnong/api/collection/receive/v2")){
            postData = Base64Utils.encodeData(bodyData)
        }

        if (LogUtil.isDebug()) {
            LogUtil.i(TAG, "requestWithRetry -----> postData : $postData")
        }

        while (retryCount > 0) {
            retryCount--
            try {
                // If a later attempt throws, response keeps the previous attempt's value.
                // errorMessage keeps the latest exception's text even when a later attempt
                // succeeds.
                response = NetworkClient.getInstance().post(url, postData)
            } catch (e: Throwable) {
                errorMessage = e.message
                LogUtil.e(TAG, e.message)
            }
            if (response?.isOk == true) {
                break
            } else {
                //控制网络重试
                isRetry = true
            }
        }

        LogUtil.i(TAG, "requestWithRetry ----->  tag: $tag, code: ${response?.code} result : ${response?.result}, isRetry: $isRetry")

        response?.errorMsg = errorMessage
        response?.isRetry = isRetry

        //波动数据上报
        run {
            if (bReport) {
                if (response?.isOk == true) {
                    reportAdRequest(
                        tag,
                        url,
                        response?.result,
                        response?.code.toString(),
                        isRetry,
                        requestStartTime
                    )
                    return@run
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    reportAdRequest(
                        tag,
                        url,
                        errorMessage.toString(),
                        response?.code.toString(),
                        isRetry,
                        requestStartTime
                    )
                    return@run
                }

                reportAdRequest(
                    tag, url, "data is empty", response?.code.toString(),
                    isRetry, requestStartTime
                )
            }
        }

        return response
    }

    fun isRetryableHttpCode(httpCode: Int): Boolean {
        // For example, 503 or 404 gives false, while 408 or 200 gives true.
        if (httpCode >= 500 && httpCode < 600 || httpCode == 404 || httpCode == 403) {
            return false
        }
        return true
    }

    fun addAppStatusListener(listener: IOnAppStatusChangedListener) {
        activityLifecycle.addOnAppStatusChangedListener(listener)
    }

    fun getActivities(): String{
        return activityLifecycle.getActivitys()
    }

    /**
     * 判断app是否在前台
     */
    fun isForeground(): Boolean {
        return activityLifecycle.isAppForeground()
    }

    fun isMonitorEnabled(): Boolean {
        return SnServerConfig.isAnrOpen || SnServerConfig.isEvilMethodOpen
    }

    fun runDelayed(runnable: Runnable, delay: Long){
        requestHandler.postDelayed(runnable, delay)
    }

    fun runOnHandler(runnable: Runnable){
        requestHandler.post(runnable)
    }

    fun request(url: String, bodyData: String, tag: String): ResponseData? {
        // Always passes bCrypt as true and keeps the defaults: one attempt, with reporting.
        return requestWithRetry(url, bodyData, tag, true)
    }

    fun scheduleSwitchConfigLoad() {
        // loadSwitchConfig makes a blocking request, so it is queued on the handler thread.
        // Repeated calls queue separate loads that run one after another.
        runOnHandler {
            loadSwitchConfig()
        }
    }
}
