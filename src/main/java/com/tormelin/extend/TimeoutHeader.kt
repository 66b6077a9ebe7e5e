/*
 * Lets a single request override OkHttp's connect, read and write timeouts through three headers
 * holding milliseconds, applied by an extension on the interceptor chain.
 */
package com.tormelin.extend

import com.tormelin.net.app.ConfigKeys
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.Logger
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

fun Interceptor.Chain.applyHeaderTimeouts(): Interceptor.Chain {
    val req = request()
    val headers = req.headers

    // With no headers there can be no overrides, so the chain is returned unchanged.
    if (headers.size <= 0) {
        return this
    }

    val connectTimeoutMillis = req.header("CONNECTTIMEOUTMILLIS")
    val readTimeoutMillis = req.header("READTIMEOUTMILLIS")
    val writeTimeoutMillis = req.header("WRITETIMEOUTMILLIS")

    if (NetInit.isDebug()) {
        Logger.log(">>>>>>>>>>>>>result>>>>>>>>>Interceptor.Chain setTimeoutByHeader chain:${this.hashCode()} chain.request:${req.hashCode()} get by header \nconnectTimeout:$connectTimeoutMillis readTimeout:$readTimeoutMillis writeTimeout:$writeTimeoutMillis")
    }

    // Each withXTimeout call returns a new chain, so the result is reassigned to carry earlier
    // overrides forward.
    var chain = this
    val defaultTimeout = getDefaultTimeout()

    if (connectTimeoutMillis != null && connectTimeoutMillis.isNotEmpty()) {
        try {
            // A value that is not a number falls back to the default: "abc" gives 15000 ms unless
            // the config sets another. Long.toInt() keeps only the low 32 bits, and any exception
            // leaves the chain without this override.
            val ms = connectTimeoutMillis.toLongOrNull() ?: defaultTimeout
            chain = chain.withConnectTimeout(ms.toInt(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
        }
    }

    if (readTimeoutMillis != null && readTimeoutMillis.isNotEmpty()) {
        try {
            val ms = readTimeoutMillis.toLongOrNull() ?: defaultTimeout
            chain = chain.withReadTimeout(ms.toInt(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
        }
    }
    if (writeTimeoutMillis != null && writeTimeoutMillis.isNotEmpty()) {
        try {
            val ms = writeTimeoutMillis.toLongOrNull() ?: defaultTimeout
            chain = chain.withWriteTimeout(ms.toInt(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
        }
    }
    return chain
}

/**
 * 默认接口超时时间
 */
private fun getDefaultTimeout(): Long = (NetInit.getConfigValue(ConfigKeys.REQ_TIMEOUT) as Long?) ?: 15_000
