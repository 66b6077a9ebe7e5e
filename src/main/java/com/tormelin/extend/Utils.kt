/*
 * Keeps one lazily created coroutine scope for the library and rebuilds it once the previous scope
 * is no longer active. The scope runs on Dispatchers.Main.immediate. A SupervisorJob keeps one
 * failing child from cancelling the others, and a handler logs uncaught exceptions when debug() is
 * true.
 */
package com.tormelin.extend

import com.tormelin.net.utils.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object Utils {

    /**
     * This is null until the first getGlobalScope call and is replaced whenever it is found
     * inactive.
     */
    private var globalScope: CoroutineScope? = null

    fun getGlobalScope(): CoroutineScope {
        if (globalScope?.isActive == true) {
            return globalScope!!
        }
        try {
            // The old scope is cancelled before replacement, and any failure from that is ignored.
            globalScope?.cancel()
        } catch (e: Exception) {
        }
        if (debug()) {
            Logger.d("Http Utils", "mGlobalScope resetValue")
        }
        // Registering under CoroutineExceptionHandler.Key is what lets coroutines find this
        // handler.
        val exceptionHandler = GlobalExceptionHandler(CoroutineExceptionHandler.Key)
        val scope = try {
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler)
        } catch (e: Throwable) {
            if (debug()) {
                Logger.d("Http Utils", "CoroutineScope init error: $e")
            }
            //备发方案
            CoroutineScope(Dispatchers.Main.immediate + exceptionHandler)
        }
        globalScope = scope
        return scope
    }

    /**
     * 处理未捕获的异常
     */
    class GlobalExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * The exception is only logged, never rethrown.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (debug()) {
                Logger.d("Http Utils", "mGlobalScope exceptionHandler: $exception")
            }
        }
    }

}
