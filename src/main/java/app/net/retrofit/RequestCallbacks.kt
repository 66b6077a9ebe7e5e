/*
 * Adapts Retrofit callback results to three optional listeners. Cancelled calls are dropped
 * silently. Otherwise, a successful response goes to the success listener, and a transport error
 * or non-2xx response goes to the failure listener. The lifecycle listener receives timing from
 * the REQUEST_TIME header and a completion signal.
 */
package app.net.retrofit

import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.Logger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCallbacks(
    private val dataReadyCallback: RequestLifecycleListener?,
    private val cancelableCall: SuccessListener?,
    private val callback: FailureListener?
) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (call.isCanceled()) {
            if (NetInit.isDebug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestCallbacks onFailure===call.isCanceled")
            }
            return
        }
        callback?.onFailure(t)
        dataReadyCallback?.onCallComplete(call)
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        if (call.isCanceled()) {
            if (NetInit.isDebug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestCallbacks onResponse===call.isCanceled")
            }
            return
        }

        // A missing or non-numeric REQUEST_TIME header becomes 0, which skips both timing
        // callbacks.
        val requestTime = response.headers().get("REQUEST_TIME")?.toLongOrNull() ?: 0L
        if (response.isSuccessful()) {
            cancelableCall?.onResponse(response)
            if (requestTime > 0) {
                dataReadyCallback?.onSuccessTime(requestTime)
            }
        } else {
            // Failure text is the status message with the error body text appended without a
            // separator, e.g. "Bad Request" plus "{}" gives "Bad Request{}"; if reading the body
            // throws, only the message is used.
            var error = response.message()
            try {
                error += response.errorBody()?.string() ?: ""
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            callback?.onFailure(
                ConnectException(
                    response.code(),
                    error,
                    call.request().url.toString()
                )
            )
        }
        if (requestTime > 0) {
            dataReadyCallback?.onRequestTime(requestTime)
        }
        dataReadyCallback?.onCallComplete(call)
    }
}
