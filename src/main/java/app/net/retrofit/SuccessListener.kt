package app.net.retrofit

import retrofit2.Response

/** Receives a successful response. */
interface SuccessListener {

    fun onResponse(response: Response<*>?)
}
