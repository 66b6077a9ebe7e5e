package com.tormelin.net.retrofit

import app.net.call.HttpCall
import retrofit2.Call

/**
 * Each call wraps this Retrofit call in a new RetrofitHttpCall.
 */
fun <T> Call<T>.toResultCall(): HttpCall {
    return RetrofitHttpCall(this)
}
