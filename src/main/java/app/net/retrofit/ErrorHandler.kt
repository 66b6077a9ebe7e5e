package app.net.retrofit

import retrofit2.Response

/** Receives a successful response. */
interface ErrorHandler {

    fun onResponse(response: Response<*>?)
}
