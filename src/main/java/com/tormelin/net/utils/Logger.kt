package com.tormelin.net.utils

import android.util.Log

/** Logcat output of the net layer. It logs only while debug is on (NetConfig.setDebug binds it). */
object Logger {
    private const val TAG = "NetLog"

    @Volatile
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun log(message: String?) {
        if (debug) Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun debug(message: String?) = log(message)

    @JvmStatic
    fun d(tag: String, message: String?) {
        if (debug) Log.d(tag, message.toString())
    }

    @JvmStatic
    fun logError(message: String?) {
        if (debug) Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun logException(e: Throwable?) {
        if (debug) Log.e(TAG, Log.getStackTraceString(e))
    }
}
