/*
 * Callback contract for an HTTP request: hooks at the start and end of the call, plus success,
 * failure, download-completion and progress results. Members with empty default bodies are
 * optional configuration or result hooks, so implementers override only the ones they need.
 */
package app.net.call

import com.tormelin.extend.RequestType
import okhttp3.ResponseBody

interface RequestCallback<Result> {

    fun onRequestStart(call: HttpCall)

    fun onRequestEnd(call: HttpCall)

    fun onDownSuccess(filePath: String?)

    fun onFailure(error: Throwable?)

    fun onSuccess(response: ApiResponse<ResponseBody>?)

    fun onLoading(countLength: Long, curretLength: Long)

    fun onError(code: Int, error: Throwable?) {}

    fun onPulled(result: Result) {}

    fun setResolver(resolverName: String) {}

    fun <D> setDataClass(clazz: Class<D>) {}

    fun setDataReadyBack(callback: DataReadyBack<Result>?) {}

    fun setUrl(url: String?) {}

    fun setTag(tag: Int?) {}

    fun setFilePath(filePath: String?) {}

    fun setRequestType(requestType: RequestType?) {}

}
