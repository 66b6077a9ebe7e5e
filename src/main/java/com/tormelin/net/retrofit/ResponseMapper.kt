/*
 * Wraps any non-null Retrofit response, successful or not, in an ApiErrorResponse with its raw
 * response, body cast to ResponseBody and error body.
 */
package com.tormelin.net.retrofit

import okhttp3.ResponseBody
import app.net.call.ApiErrorResponse
import app.net.call.ApiResponse
import retrofit2.Response

object ResponseMapper {
@JvmStatic
fun toResult(response: Response<*>?): ApiResponse<ResponseBody>? {
    if (response == null) {
        return null
    }
    return ApiErrorResponse(response.raw(), response.body() as ResponseBody?, response.errorBody())
}
}
