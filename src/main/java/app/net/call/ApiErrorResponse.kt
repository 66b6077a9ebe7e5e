/*
 * Wraps a raw response and its error body as a ResponseBody-typed ApiResponse.
 */
package app.net.call

import okhttp3.Response
import okhttp3.ResponseBody

class ApiErrorResponse(
    rawResponse: Response,
    body: ResponseBody?,
    errorBody: ResponseBody? = null
) :
    ApiResponse<ResponseBody>(rawResponse, body, errorBody)
