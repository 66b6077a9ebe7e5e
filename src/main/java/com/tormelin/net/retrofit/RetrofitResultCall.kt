package com.tormelin.net.retrofit

import app.net.call.HttpCall
import retrofit2.Call

/** Wraps Retrofit calls for the HttpClient listeners. */
object RetrofitResultCall {

    @JvmStatic
    fun toResultCall(call: Call<*>): HttpCall = call.toResultCall()
}
