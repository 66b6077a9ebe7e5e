/*
 * Pairs an OkHttp response with an already-typed body and an optional error body, reading code,
 * headers, success flag and message live from the raw response.
 */
package app.net.call

import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody

open class ApiResponse<T>(
    val rawResponse: Response,
    val body: T?,
    val errorBody: ResponseBody? = null,
) {
    val code: Int
        get() = rawResponse.code
    val headers: Headers
        get() = rawResponse.headers
    val isSuccessful: Boolean
        get() = rawResponse.isSuccessful
    val message: String
        get() = rawResponse.message
}
