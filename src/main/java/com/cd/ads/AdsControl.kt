/*
 * Decides whether ads are blocked, using reduce rules that come from a server endpoint or from the
 * last saved copy. start() fetches on a background thread and, 2 seconds later, parses the cached
 * rules; a successful fetch saves and re-parses with bReplace true, and a failed one falls back to
 * the cache. parseReduceData splits the rules into an immediate list and a deferred list and sets
 * adStatus and adLoaded. The load and init checks read that state and report hits through
 * reportAdControl, while the callback gets !isInitAd() at most once. loadLastReduceData must run
 * before the cache fallback has anything to parse.
 */
package com.cd.ads

import adrule.AdReduceRule
import android.text.TextUtils
import canary.AdsCanaryApm
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.bean.ResponseData
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.constant.SnConstants
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MatrixUtil
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object AdsControl {
    private const val TAG = "Matrix.AdsControl"

    /**
     * Key for the raw rule JSON, both in persisted storage and in the in-memory config read by
     * loadLastReduceData.
     */
    private const val REDUCE_DATA_KEY = "funReduceData"

    /**
     * Set once parseReduceData gets non-empty data; after that, parses with bReplace false are
     * skipped.
     */
    @Volatile private var parsed = false
    /**
     * Set by parseReduceData only when the parsed array is non-empty; it gates the rule loops in
     * loadAd and loadAdFallback.
     */
    private var adLoaded = false;
    private var callback: AdLoadCallback? = null
    /**
     * Raw JSON array text of the last rules, filled by saveData or loadLastReduceData;
     * loadCacheAds and setCallback parse from it.
     */
    private var lastReduceData: String? = null

    private var callbackInvoked = AtomicBoolean(false)

    /** * 广告控制状态：-1：未设置；0：命中控制；1：未命中 */
    private var adStatus: Int = -1
    /**
     * Non-deferred rules are checked through getMatchState(), deferred ones through
     * getReduceType(); copy-on-write lets parseReduceData remove items while it iterates.
     */
    private var rules = CopyOnWriteArrayList<AdReduceRule>()
    private var deferredRules = CopyOnWriteArrayList<AdReduceRule>()

    /** * 通知广告控制回调，"只执行一次" */
    fun notifyCallbackOnce(isInitAd:Boolean) {
        // The first caller with a callback set wins and later calls are dropped, even with a
        // different isInitAd. Before setCallback nothing is used up: setCallback tells a late callback.
        if (callback != null && callbackInvoked.compareAndSet(false, true)) {
            callback?.onLoadResult(isInitAd)
        }
    }

    /**
     * 加载广告前匹配拦截规则（带超时上报），命中时返回 true
     */
    fun loadAd(adData: String?): Boolean {
        // Each call posts a new 3-second timeout check, whatever the result.
        AdsCanary.postDelayedToHandler({onLoadAdTimeout()}, 3000)
        // A status or deferred-rule hit returns before the immediate rules are scanned.
        if (loadFunAd(adData)) return true
        if(adLoaded) {
            // 规则已加载时，逐条匹配拦截规则
            for (rule in rules) {
                // The first rule with match state 1 wins, and its getFunInfoJson() text is
                // reported as the rule.
                if (1 == rule.getMatchState()) {
                    val ruleId = rule.getFunInfoJson()
                    reportAdControl("loadAd", ruleId,adData)
                    return true
                }
            }
        }
        return false
    }

    fun reportAdStatus(type: String, adStatus: Int,adData:String?) {
        // The rule field becomes text such as {adStatus:0}.
        reportAdControl(type, "{adStatus:$adStatus}",adData)
    }

    /** * 是否命中功能广告控制，命中时将 adStatus 置为 0 */
    fun canShowFunAd(): Boolean {
        // Status 0 sticks; unlike isInitAd and loadFunAd, this path reports nothing.
        if (0 == adStatus) {
            return true
        }

        if (deferredRules.isNotEmpty()) {
            for (rule in deferredRules) {
                // A deferred rule with reduce type 1 sets adStatus to 0, so later calls stop at
                // the first check.
                if (1 == rule.getReduceType()) {
                    adStatus = 0
                    return true
                }
            }
        }
        return false
    }

    fun loadAdNoData(): Boolean {
        return loadAd(null)
    }

    fun loadAdFallback(): Boolean {
        // Same immediate-rule scan as loadAd, but it skips the status and deferred checks and
        // reports no ad data.
        AdsCanary.postDelayedToHandler({onCheckAdTimeout()}, 3000)
        if(adLoaded) {
            // 规则已加载时，逐条匹配拦截规则
            for (rule in rules) {
                if (1 == rule.getMatchState()) {
                    val ruleId = rule.getFunInfoJson()
                    reportAdControl("loadAd", ruleId,null)
                    return true
                }
            }
        }
        return false
    }

    fun setCallback(callback: AdLoadCallback?) {
        this.callback = callback
        // 已解析过拦截数据且本地存在缓存时，直接通知回调
        if (parsed) {
            val funReduceData = this.lastReduceData
            MatrixLog.i(
                TAG,
                "isInitAd::callback ---> funReduceData: $funReduceData"
            )
            if (!TextUtils.isEmpty(funReduceData)) {
                parseReduceData(funReduceData, false)
                notifyCallbackOnce(!isInitAd())
            }
        }
    }

    /** * 是否初始化广告 */
    fun isInitAd(): Boolean {
        MatrixLog.i(
            TAG,
            "isInitAd --->  adStatus: $adStatus, adLoadStatus: $adLoaded"
        )
        // adStatus stays -1 when no parse has run or the parsed set had no deferred rules, so the
        // callback then receives true.
        if (-1 == adStatus) {
            return false
        }

        if (0 == adStatus) {
            // Reports on every call while the status is 0.
            reportAdStatus("initAd",adStatus,null)
            return true
        }

        if (deferredRules.isNotEmpty()) {
            for (rule in deferredRules) {
                if (1 == rule.getReduceType()) {
                    adStatus = 0
                    val ruleId = rule.getFunInfoJson()
                    reportAdControl("initAd", ruleId,null)
                    return true
                }
            }
        }
        return false
    }

    /** * 上报广告命中拦截事件 */
    fun reportAdControl(type: String, rule: String, adData: String?) {
        val extendInfo = HashMap<String, Any?>()
        try {
            extendInfo.put("type", type)
            extendInfo.put("rule", rule)
            // The ad data is added only when it is non-empty.
            if (!TextUtils.isEmpty(adData)) {
                extendInfo.put("adData", adData.toString())
            }
            ApmManager.getInstance().reportEvent("AdControl", extendInfo)
        } catch (e: Exception) {
            MatrixLog.e(
                TAG,
                "reportAdControl --->  error: ${e.message}"
            )
        }
    }

    private fun loadFunAd(adData: String?): Boolean {
        // Mirrors isInitAd but reports with type loadAd and includes the ad data.
        if(-1 == adStatus) {
            return false
        }
        if(0 == adStatus) {
            reportAdStatus("loadAd",adStatus,adData)
            return true
        }

        if(deferredRules.isNotEmpty()) {
            // 检查延后执行的"功能广告"规则
            for(rule in deferredRules) {
                if(1 == rule.getReduceType()) {
                    adStatus = 0
                    val ruleId = rule.getFunInfoJson()
                    reportAdControl("loadAd", ruleId,adData)
                    return true
                }
            }
        }
        return false
    }

    private fun isResponseOk(response: ResponseData?): Boolean {
        // True only for an ok response whose JSON has status 1 and a data field that parses as a
        // non-empty array.
        if (response != null && response.isOk) {
            try {
                val json = JSONObject(response.result)
                if (1 == json.optInt("status") && !TextUtils.isEmpty(json.optString("data"))) {
                    val jsonArray = JSONArray(json.optString("data"))
                    MatrixLog.i(
                        TAG,
                        "isResponseOk ---> response.result: ${response.result}, length: ${jsonArray.length()}"
                    )
                    return jsonArray.length() > 0
                }
            } catch (e: Throwable) {
                MatrixLog.e(
                    TAG,
                    "isResponseOk --->  error: ${e.message}"
                )
            }
        }
        return false
    }

    /** * 请求功能广告控制拦截策略 */
    fun requestAdStatus() {
        // The request runs on the handler thread when called from the main thread, and inline
        // otherwise.
        if (MatrixUtil.isMainThread()) {
            MatrixHandlerThread.getDefaultHandler().post {
                    fetchAdStatus()
                }
        } else {
            fetchAdStatus()
        }
    }

    private fun fetchAdStatus() {
        val beforeRequest = System.currentTimeMillis()
        val url = SnConstants.getHostUrl() + "/monitor/api/collection/adStatus"
        val params = ApmManager.getInstance().baseParam.toString()
        var response = SnNetworHelper.requestWithRetry(
            url, params, "adsFunc",
            false, 1, false
        )
        // The alternate URL is tried only when a response arrived and was not ok; a null response
        // skips it.
        if (response != null && !response.isOk) {
            response = SnNetworHelper.requestWithRetry(
                SnConstants.getAdsRetryUrl(),
                params,
                "adsFunc",
                false,
                1,
                false
            )
        }

        if (response != null&&response.isOk) {
            SnNetworHelper.reportAdRequest(
                "adsFunc",
                url,
                response.result,
                response.code.toString(),
                response.isRetry,
                beforeRequest
            )

            saveData(response.result)
            // Runs after saveData, so the callback sees the status of the freshly parsed rules.
            notifyCallbackOnce(!isInitAd())

        } else {
            // The failure report uses the primary URL even when the alternate URL answered.
            if(!TextUtils.isEmpty(response?.errorMsg)) {
                SnNetworHelper.reportAdRequest(
                    "adsFunc",
                    url,
                    response?.errorMsg.toString(),
                    response?.code.toString(),
                    if(response !=null && response.isRetry) true else false,
                    beforeRequest
                )
            } else {
                SnNetworHelper.reportAdRequest(
                    "adsFunc",
                    url,
                    "data is empty",
                    response?.code.toString(),
                    if(response !=null && response.isRetry) true else false,
                    beforeRequest
                )
            }

            // Falls back to the cached rules, which parse only if nothing has been parsed yet.
            loadCacheAds()
        }
    }

    private fun saveData(data: String?) {
        if(data != null) {
            try {
                MatrixLog.i(
                    TAG,
                    "saveData ---> data: ${data}"
                )
                val json = JSONObject(data)
                // Only status 1 with non-empty data replaces the cache; anything else leaves the
                // old rules in place.
                if (1 == json.optInt("status")) {
                    if (!TextUtils.isEmpty(json.optString("data"))) {
                        // 缓存 "功能广告拦截规则"
                        val str = json.optString("data")
                        this.lastReduceData = str
                        MatrixLog.i(
                            TAG,
                            "saveData ---> funReduceData: ${lastReduceData}"
                        )
                        // Writes both the persisted copy and the in-memory config, so
                        // loadLastReduceData can restore it later.
                        SnServerConfig.saveString(REDUCE_DATA_KEY, str)
                        SnServerConfig.setConfigData(REDUCE_DATA_KEY, str)
                        // 解析 "功能广告拦截规则"
                        parseReduceData(str, true)
                    }
                }
            } catch (e: Throwable) {
                MatrixLog.e(
                    TAG,
                    "saveData --->  error: ${e.message}"
                )
            }
        }
    }

    /** * 加载缓存的广告数据 */
    private fun loadCacheAds() {
        MatrixLog
            .i(
                TAG, "loadCacheAds ---> funReduceData : ${SnServerConfig.getConfigByKey(REDUCE_DATA_KEY) as String?}, lastFunReduceData: $lastReduceData"
            )
        parseReduceData(this.lastReduceData, false)
        notifyCallbackOnce(!isInitAd())
    }

    private fun parseReduceData(funReduceData: String?, bReplace: Boolean) {
        MatrixLog
            .i(
                TAG, "parseReduceData --->  funReduceData: $funReduceData, hasParseReduceData: $parsed, bReplace: $bReplace"
            )
        // Empty input leaves parsed false, so a later fetch or cache load can still parse.
        if (TextUtils.isEmpty(funReduceData)) {
            return
        }
        // 已解析过且 bReplace 为 false 时，不再解析
        // bReplace 为 true 时，用新的数据替换原数据
        if (!parsed || bReplace) {
            // Marked before parsing, so malformed JSON still blocks later non-replacing parses,
            // and the lists may keep the rules read before the error.
            parsed = true
            try {
                rules.clear()
                deferredRules.clear()
                // Reset so a replaced rule set does not keep an earlier hit.
                adStatus = -1
                val jsonArray = JSONArray(funReduceData)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val rule = AdReduceRule()
                    val jsonObject = jsonArray.getJSONObject(i)
                    rule.parse(jsonObject)
                    rules.add(rule)
                }

                // 把延后执行的广告规则从 rules 移到 deferredRules
                if (rules.isNotEmpty()) {
                    // Walks backwards so removals do not shift unvisited indices, which also
                    // reverses deferred order: [A deferred, B, C deferred] gives rules [B] and
                    // deferredRules [C, A].
                    for (i in rules.size - 1 downTo 0) {
                        val rule = rules[i]
                        if (rule.isDeferred()) {
                            deferredRules.add(rule)
                            rules.remove(rule)
                        }
                    }

                    if (deferredRules.isNotEmpty()) {
                        // The first matched rule sets status 0, is removed and ends the loop; each
                        // unmatched rule before it sets 1. For [C unmatched, A matched], status
                        // goes 1 then 0, leaving [C].
                        for (rule in deferredRules) {
                            if (rule.isMatched()) {
                                // 标识命中控制
                                adStatus = 0
                                // 移除该项规则
                                deferredRules.remove(rule)
                                break
                            }
                             // 默认值
                            adStatus = 1
                        }
                    }

                    adLoaded = rules.size > 0
                }
            } catch (e: Throwable) {
                MatrixLog.e(
                    TAG,
                    "parseReduceData --->  error: ${e.message}"
                )
            }
        }
    }

    /**
     * Requests the ad status and loads the cached rules after 2 seconds.
     */
    fun start() {
        MatrixLog
            .i(
                TAG, "start ---> lastFunReduceData : $lastReduceData"
            )
        // If the fetch finishes first, the delayed cache load is a no-op and the callback is
        // already used; if the fetch is slow, the cache result notifies first and the fetch later
        // replaces the rules without notifying again.
        requestAdStatus()
        MatrixHandlerThread.getDefaultHandler().postDelayed({
                onStartDelayed()
            }, 2000)
    }

    private fun onStartDelayed() {
        MatrixLog
            .i(TAG, "start ---> postDelayed 2000")
        loadCacheAds()
    }

    /**
     * Must run before start() for the cache fallback to have data.
     */
    fun loadLastReduceData(){
        lastReduceData = SnServerConfig.getConfigByKey(REDUCE_DATA_KEY) as String?
    }

    private fun onLoadAdTimeout(){
        // Both timeout hooks only call AdsCanaryApm.checkTimeout().
        AdsCanaryApm.checkTimeout()
    }

    private fun onCheckAdTimeout(){
        AdsCanaryApm.checkTimeout()
    }
}
