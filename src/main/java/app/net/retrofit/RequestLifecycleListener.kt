package app.net.retrofit

import retrofit2.Call

/**
 * Life cycle of one Retrofit call. A call that completes asynchronously reports onCallComplete,
 * which ends it like onRequestEnd. The time events carry the REQUEST_TIME the interceptor measured.
 */
interface RequestLifecycleListener {

    fun onRequestStart(call: Call<*>)

    fun onRequestEnd(call: Call<*>)

    fun onCallComplete(call: Call<*>) {
        onRequestEnd(call)
    }

    fun onUploadProgress(curLen: Long) {}

    fun onDownloadProgress(curLen: Long) {}

    fun onRequestTime(durationMills: Long) {}

    fun onSuccessTime(durationMills: Long) {}

    fun onRequestSuccess(requestTime: Long) {}

    fun onRequestFailure(requestTime: Long) {}
}
