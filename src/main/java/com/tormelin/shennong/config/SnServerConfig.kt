/*
 * Keeps the monitoring switches in a process-wide map backed by a private SharedPreferences file,
 * and stores identity values that it also passes to ApmManager. loadConfigs fills the map from
 * disk once and then calls onLoaded on listeners. saveConfigs rebuilds the map from a server JSON
 * response, writes the same values to disk and calls onChanged. A counter of failed requests, once
 * above five, switches the ANR, slow-method and ads entries off. Callers read switches through
 * getConfigByKey, getInt, adsDuration and the isXxxOpen properties, and forceOpen overrides the
 * last two.
 */
package com.tormelin.shennong.config

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

object SnServerConfig {
    private const val TAG = "Matrix.SnServerConfig"

    private const val DATA_KEY_ITEM_CONFIGS = "data"
    private const val DATA_KEY_TYPE = "type"
    private const val DATA_KEY_STATUS = "status"

    const val DATA_KEY_SLOW_METHOD = "slowfunction"
    const val DATA_KEY_ADS = "adsStatus"
    const val DATA_KEY_FUN_STATUS = "funStatus"
    const val DATA_KEY_ANR = "anr"

    private const val SP_FILE_PERFORMANCE_CONFIG = "sp_file_performance_config"
    private const val SP_KEY_REQUEST_SWITCH_COUNT = "sp_key_request_switch_count"
    private const val SP_KEY_APPID = "sp_key_app_id"
    private const val SP_KEY_CHANNEL = "sp_key_channel"
    private const val SP_KEY_LANGUAGE = "sp_key_language"
    private const val SP_KEY_USERID = "sp_key_user_id"

    /**
     * When true, isAnrOpen and isEvilMethodOpen report true whatever the map holds.
     */
    var forceOpen : Boolean = false
    var mSharedPreferences : SharedPreferences? = null

    /**
     * Creates the preferences on first use from the context held by ApmManager, then reuses the
     * cached instance.
     */
    private fun getSharedPreferences(): SharedPreferences? {
        if(mSharedPreferences == null){
            mSharedPreferences = ApmManager.getInstance().getContext().getSharedPreferences(SP_FILE_PERFORMANCE_CONFIG, Context.MODE_PRIVATE)
        }
        return mSharedPreferences
    }

    /**
     * Keys are preference keys or server type names, and values are mostly Int.
     */
    private val configMap = ConcurrentHashMap<String, Any>()
    /**
     * Copy-on-write lets notify loops iterate while another thread adds a listener.
     */
    private val configListener = CopyOnWriteArrayList<IMatrixConfigListener>()

    fun addListener(listener : IMatrixConfigListener){
        // A listener that is already registered (by equals) is not added again.
        if(!configListener.contains(listener)){ configListener.add(listener) }
    }

    fun notifyChanged(){
        configListener.forEach {
            it.onChanged()
        }
    }


    @Volatile
    var isForegroundService : Boolean = false

    @Volatile
    var isForegroundReceiver : Boolean = false

    @Synchronized
    fun loadConfigs() {
        // Runs at most once per process; later calls neither reload nor notify.
        if(isConfigLoaded) return

        try {
            val sharedPreferences = getSharedPreferences()
            if (sharedPreferences == null){
                LogUtil.e(TAG, "loadConfigs -> sp is null")
            }else{
                // Every stored entry is copied, so the identity strings and the retry count also
                // appear as map keys.
                configMap.clear()
                sharedPreferences.all.forEach {
                    LogUtil.i(TAG, "loadConfigs -> ${it.key} : ${it.value}")
                    configMap[it.key] = it.value as Any
                }

                // ANR defaults to on (1) when nothing is stored, for example on first launch, so
                // isAnrOpen is true before any server response.
                if(!configMap.containsKey(DATA_KEY_ANR)) {
                    configMap[DATA_KEY_ANR] = 1
                }

                requestRetryCount = sharedPreferences.getInt(SP_KEY_REQUEST_SWITCH_COUNT, 0)

                appId = sharedPreferences.getString(SP_KEY_APPID, null)
                language = sharedPreferences.getString(SP_KEY_LANGUAGE, null)
                channel = sharedPreferences.getString(SP_KEY_CHANNEL, null)
                userId = sharedPreferences.getString(SP_KEY_USERID, null)

                // Pushes the persisted identity back into ApmManager so it survives restarts.
                if(appId != null) ApmManager.getInstance().setAppId(appId)
                if(userId != null) ApmManager.getInstance().setUserId(userId)
                if(language != null) ApmManager.getInstance().setLanguage(language)
                if(channel != null) ApmManager.getInstance().setChannel(channel)
            }
            LogUtil.i(TAG, "loadConfigs -> requestRetryCount: ${requestRetryCount}, configMap: $configMap")
        }catch (e : Throwable){
            LogUtil.e(TAG, "loadConfigs -> error: ${e.message}")
        }
        //返回false，则意味着还未获取到数据
        isConfigLoaded = true
        // Runs even when the prefs were null or loading threw, so onLoaded still fires exactly
        // once.
        notifyLoaded()
    }

    @Volatile
    var isConfigLoaded : Boolean = false

    fun notifyLoaded(){
        configListener.forEach {
            it.onLoaded()
        }
    }

    @Synchronized
    fun saveConfigs(json: String) {
        try{
            // If "data" is missing, optJSONArray gives null and the non-null declaration throws;
            // the catch logs it before anything is cleared or written.
            val jsonArray: JSONArray = JSONObject(json).optJSONArray(DATA_KEY_ITEM_CONFIGS)

            val sharedPreferences = getSharedPreferences()
            if (sharedPreferences == null){
                LogUtil.e(TAG, "saveConfigs -> sp is null")
            }
            val editor = sharedPreferences?.edit()
            // A successful save resets the stored failure count to 0.
            editor?.putInt(SP_KEY_REQUEST_SWITCH_COUNT, 0)

            // Cleared so the map holds only the types in this response.
            configMap.clear()

            jsonArray.run {
                for (i in 0 until length()) {
                    // A non-object element throws here, after the map was cleared and before the
                    // editor is applied, so memory and disk can disagree until the next load.
                    val json = get(i) as JSONObject

                    val type = json.optString(DATA_KEY_TYPE)
                    // The switch is read from "funStatus", and optInt gives 0 when it is absent.
                    var status = json.optInt(DATA_KEY_FUN_STATUS)

                    // Example: ads with funStatus 1 and duration 30 is stored as 30 under the type
                    // key, while funStatus 0 is stored as 0.
                    if(TextUtils.equals(type, DATA_KEY_ADS)){
                        // for ads the stored value is the duration when enabled, otherwise 0
                        status = if(status == 1) json.optInt("duration") else 0

                        val commonMap = json.optJSONObject("commonMap")
                        commonMap?.run {
                            this.keys().forEach {
                                // Each commonMap entry except "duration" becomes its own top-level
                                // Int key; non-numeric values become 0.
                                if(!TextUtils.isEmpty(it) && !TextUtils.equals(it, "duration")){
                                    val countInt = this.optInt(it)
                                    editor?.putInt(it, countInt)
                                    configMap[it] = countInt
                                }
                            }
                        }

                    }else if(TextUtils.equals(type, DATA_KEY_ANR)) {
                        val commonMap = json.optJSONObject("commonMap")
                        commonMap?.run {
                            this.keys().forEach {
                                if(!TextUtils.isEmpty(it) && !TextUtils.equals(it, "duration")){
                                    val countInt = this.optInt(it)
                                    editor?.putInt(it, countInt)
                                    configMap[it] = countInt
                                }
                            }
                        }
                    }

                    editor?.putInt(type, status)
                    configMap[type] = status
                }
            }

            // apply writes asynchronously, but the map is already updated, so listeners notified
            // next read the new values.
            editor?.apply()

            notifyChanged()

        }catch (e : Throwable){
            LogUtil.e(TAG, "saveConfigs -> error: ${e.message}")
        }
    }

    var anrHappenInfo: String = ""

    /**
     * Writes the value to disk only; configMap is not updated.
     */
    fun saveString(key: String, value: String){
        val sharedPreferences = getSharedPreferences()
        if(sharedPreferences != null){
            val edit = sharedPreferences.edit()
            edit.putString(key, value)
            edit.apply()
        }else{
            LogUtil.e(TAG, "saveString -> sp is null")
        }
    }
    private var requestRetryCount = 0

    /**
     * Example: a count of 6 turns the three switches off in memory and on disk, while 5 only
     * stores the count.
     */
    fun updateRequestCount(count : Int){
        val sharedPreferences = getSharedPreferences()
        if (sharedPreferences == null){
            LogUtil.e(TAG, "saveConfigs -> sp is null")
        }else{
            val edit = sharedPreferences.edit()
            edit.putInt(SP_KEY_REQUEST_SWITCH_COUNT, count)

            // too many failed requests: switch the monitors off
            if(count > 5){

                edit.putInt(DATA_KEY_ANR, 0)
                edit.putInt(DATA_KEY_SLOW_METHOD, 0)
                edit.putInt(DATA_KEY_ADS, 0)
                configMap[DATA_KEY_ANR] = 0
                configMap[DATA_KEY_SLOW_METHOD] = 0
                configMap[DATA_KEY_ADS] = 0

                // Listeners are told before apply, which is fine because they read the in-memory
                // map.
                notifyChanged()
            }

            edit.apply()
        }
    }

    fun incRequestFailCount(){
        // Pre-increments the count loaded at startup; for example, a stored 5 plus one failure
        // gives 6 and turns the monitors off.
        updateRequestCount(++requestRetryCount)
    }

    fun getConfigByKey(key : String): Any? {
        return configMap[key]
    }

    fun savaAppId(appId: String?){
        // appId and channel keep the first non-empty value they receive, whereas language and
        // userId are replaced on every non-empty call.
        if(!TextUtils.isEmpty(appId) && TextUtils.isEmpty(this.appId)) {
            this.appId = appId
            saveString(SP_KEY_APPID, appId!!)
            ApmManager.getInstance().setAppId(appId)
        }
    }

    var appId : String? = null
        private set

    fun savaLanguage(language: String?){
        if(TextUtils.isEmpty(language)) return
        this.language = language
        saveString(SP_KEY_LANGUAGE, language!!)
        ApmManager.getInstance().setLanguage(language)
    }

    var language : String? = null
        private set

    fun savaChannel(channel: String?){
        if(!TextUtils.isEmpty(channel) && TextUtils.isEmpty(this.channel)) {
            this.channel = channel
            saveString(SP_KEY_CHANNEL, channel!!)
            ApmManager.getInstance().setChannel(channel)
        }
    }

    var channel : String? = null
        private set

    fun savaUserId(userId: String?){
        if(TextUtils.isEmpty(userId)) return
        this.userId = userId
        saveString(SP_KEY_USERID, userId!!)
        ApmManager.getInstance().setUserId(userId)
    }

    var userId : String? = null
        private set

    /**
     * The ads value saveConfigs stored, which is the duration when ads are on; it is 0 when absent
     * or not an Int.
     */
    val adsDuration: Int get() {
        return (configMap[DATA_KEY_ADS] as? Int) ?: 0
    }

    fun getInt(key: String): Int {
        return (configMap[key] as? Int) ?: 0
    }

    /**
     * Matches only the Int value 1, which is what saveConfigs and the defaults store.
     */
    val isAnrOpen get() = forceOpen || getConfigByKey(DATA_KEY_ANR) == 1
    val isEvilMethodOpen get() = forceOpen || getConfigByKey(DATA_KEY_SLOW_METHOD) == 1

    /**
     * Changes memory only; the value is lost at the next saveConfigs or restart.
     */
    fun setConfigData(key: String, value: Any) {
        configMap[key] = value
    }

    /**
     * True before loading; after a load with prefs available, the anr default keeps it non-empty.
     */
    fun isConfigEmpty() = configMap.isEmpty()

}
