/*
 * Builds OkHttp Response objects locally, without a network round trip. Each builder attaches the
 * given Request: a 200 response around bytes, an error response when the network is unavailable,
 * or a copy of a response with a new body.
 */
package com.tormelin.extend

import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class OkHttpResponses {
    companion object {
        fun createResponse(
            request: Request,
            byteArray: ByteArray,
        ): Response {
            // Protocol and message are set explicitly because OkHttp's builder refuses to build
            // without them.
            return Response.Builder().code(200)
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .body(byteArray.toResponseBody())
                .request(request)
                .build()
        }

        fun createNetworkErrorResponse(request: Request): Response {
            // Callers can recognise this response by code 10030 and its message. Its body is empty
            // rather than null.
            return Response.Builder()
                .code(10030)
                .protocol(Protocol.HTTP_1_1)
                .message("network not alive")
                .body(ByteArray(0).toResponseBody())
                .request(request).build()
        }

        /**
         * Code, protocol, message and headers are copied. The original body is neither read nor
         * closed here, and a null bs becomes an empty body.
         */
        fun copyResponseWithBody(
            request: Request,
            response: Response,
            bs: ByteArray?,
        ): Response {
            return Response.Builder()
                .code(response.code)
                .protocol(response.protocol)
                .message(response.message)
                .headers(response.headers)
                .body(bs?.toResponseBody() ?: ByteArray(0).toResponseBody())
                .request(request).build()
        }

    }
}
