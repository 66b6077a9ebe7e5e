/*
 * Keeps network settings in one map held by the companion object, so every NetConfig instance
 * reads and writes the same entries. The setters store values under ConfigKeys and return this for
 * chaining; requireValue only hands values out after markReady has set the CONFIG_READY flag to
 * true.
 */
package com.tormelin.net.app

import com.tormelin.net.utils.Logger
import request.cache.BaseInterceptor
import okhttp3.Cache
import okhttp3.EventListener
import okhttp3.Headers

class NetConfig  {

    /**
     * Each construction writes false into the shared map, so creating any instance resets
     * readiness for all of them.
     */
    init {
        getValues()[ConfigKeys.CONFIG_READY] = false
    }

    private fun checkReady() {
        val isReady = getValues()[ConfigKeys.CONFIG_READY] as Boolean
        if(!isReady){
            throw RuntimeException("Configuration is not ready,call configure()")
        }
    }

    /**
     * Throws RuntimeException while the flag is false and NullPointerException for an absent key;
     * the cast to T is unchecked, so a value of the wrong type fails only where the caller uses
     * it.
     */
    fun <T> requireValue(key: Any): T {
        checkReady()
        val value = getValues()[key]
        if (null != value)
            return value as T
        throw NullPointerException("${key}IS NULL")
    }

    fun getValues():HashMap<Any,Any> {
        return getValuesMap()
    }

    fun markReady() {
        getValues()[ConfigKeys.CONFIG_READY] = true
    }

    companion object {
        private object SingletonHolder {
            private val INSTANCE = NetConfig()
            val instance:NetConfig
                get() = INSTANCE
        }

        private val values: HashMap<Any, Any> = HashMap()

        fun getValuesMap(): HashMap<Any, Any> {
            return values
        }

        fun getInstance(): NetConfig {
            return SingletonHolder.instance
        }
    }

    //设置缓存目录
    fun setCache(cache: Cache): NetConfig {
        getValues()[ConfigKeys.CACHE] = cache
        return this
    }

    fun setCommonHeaders(headers: Headers):NetConfig{
        getValues()[ConfigKeys.COMMON_HEADERS] = headers
        return this
    }

    /**
     * Besides storing the flag, passes it to Logger so logging follows the debug setting.
     */
    fun setDebug(isDebug: Boolean):NetConfig{
        getValues()[ConfigKeys.DEBUG] = isDebug
        Logger.setDebug(isDebug)
        //Log 与debug绑定

        return this
    }

    fun setEventListenerFactory(factory: EventListener.Factory):NetConfig{
        getValues()[ConfigKeys.EVENT_LISTENER_FACTORY] = factory
        return this
    }

    fun setEnableProxy(enableProxy: Boolean):NetConfig{
        getValues()[ConfigKeys.ENABLE_PROXY] = enableProxy
        return this
    }


    fun setInterceptor(interceptor: BaseInterceptor):NetConfig{
        getValues()[ConfigKeys.INTERCEPTOR] = interceptor
        return this

    }

    fun setRequestTimeout(timeout:Long):NetConfig{
        getValues()[ConfigKeys.REQ_TIMEOUT] = timeout
        return this
    }

    fun setVerifyHosts(arr: Array<String>):NetConfig{
        getValues()[ConfigKeys.VERIFY_HOST] = arr
        return this
    }

    fun setApiHost(host : String):NetConfig{
        getValues()[ConfigKeys.API_HOST] = host
        return this
    }
}
