/*
 * Supplies one shared consent API for the process. It takes the first provider ServiceLoader
 * finds, or else the no-op fallback, and caches it so later calls reuse that instance.
 */
package com.tormelin.ump

import java.util.ServiceLoader

object UmpFactory {
    private var cachedApi: UserMessagePlatformApi? = null

    /**
     * 通过 ServiceLoader 加载 UserMessagePlatformApi 的实现，找不到时回退到空实现。
     */
    fun getApi(): UserMessagePlatformApi {
        if (cachedApi != null) return cachedApi!!

        val loader = ServiceLoader.load(UserMessagePlatformApi::class.java)
        val iterator = loader.iterator()
        if (iterator.hasNext()) {
            cachedApi = iterator.next()
        }

        if (cachedApi == null) {
            cachedApi = NoOpUserMessagePlatformApi()
        }

        return cachedApi!!
    }
}
