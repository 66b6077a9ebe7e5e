package com.tormelin.net.retrofit

import app.net.call.HttpCall
import retrofit2.Call

/** A Retrofit call seen as an HttpCall. */
class RetrofitHttpCall(private val call: Call<*>) : HttpCall {

    override fun cancel() = call.cancel()

    override fun isCanceled(): Boolean = call.isCanceled

    override fun isExecuted(): Boolean = call.isExecuted
}
