/*
 * Adapts the HttpClient interface to a RestClient builder, turning each request kind (query get,
 * form post, JSON or byte body, file upload, file download) into one builder chain that ends in a
 * different terminal call. Every method wires the caller's three optional listeners the same way.
 * Results and failures go to the RequestCallback, and lifecycle events go to both the CallListener
 * and the RequestCallback. Raw upload and download byte counts go only to the DurationListener.
 * The value returned is whatever the built RestClient's terminal call returns; the builder alone
 * decides when that is non-null.
 */
package com.tormelin.net.retrofit

import app.net.call.CallListener
import app.net.call.DurationListener
import app.net.call.HttpClient
import app.net.call.RequestCallback
import app.net.call.SynResponseData
import app.net.retrofit.ProgressCallback
import app.net.retrofit.DownloadSuccessListener
import app.net.retrofit.RequestLifecycleListener
import app.net.retrofit.SuccessListener
import app.net.retrofit.FailureListener
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import java.io.File

/**
 * Holds no state of its own: each call creates a fresh builder, so listeners registered for one
 * request never leak into another.
 */
class RetrofitHttpEngine : HttpClient {
    /**
     * Sends params through the builder's params slot and finishes with get(). A null syncMode
     * becomes false, as in every method here, so a caller that omits it gets the non-sync path of
     * RestClient.
     */
    override fun <T : Any?> get(
        url: String,
        headers: HashMap<String, String?>?,
        params: HashMap<String, Any?>?,
        syncMode: Boolean?,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .params(params)
            .syncMode(syncMode ?: false)
            .headers(headers)
            .successCallback(object : SuccessListener {
                // The Retrofit Response is never handed to the caller directly; it is first passed
                // through ResponseMapper.toResult, and only that mapped value reaches onSuccess.
                override fun onResponse(response: Response<*>?) {
                    // With a null callback the mapped result is computed and then discarded, since
                    // only the safe call is skipped.
                    callback?.onSuccess(ResponseMapper.toResult(response))
                }
            })
            .progressCallback(object : ProgressCallback {
                // Overall loading progress, given as a total plus a progress value, is forwarded
                // only to the RequestCallback, not to the DurationListener.
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                override fun onRequestStart(call: Call<*>) {
                    // The raw Retrofit Call is wrapped through RetrofitResultCall.toResultCall so
                    // that listeners only ever see the converted call type, never Call<*> itself.
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    // The CallListener is notified before the per-request callback, so any shared
                    // call tracking sees the start first.
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                // End mirrors start: the call is converted again here rather than reusing the
                // instance built in onRequestStart, and the notification order is the same.
                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                // Upload and download byte counts carry a single current length and bypass the
                // RequestCallback entirely; without a DurationListener they are dropped.
                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                // Failures are passed through unchanged, including a null Throwable, with no
                // mapping or retry at this layer.
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build().get()


    /**
     * The JSON string goes into rawBody and the chain ends in postRaw(), not post(), so the string
     * becomes the request body instead of being form-encoded from params.
     */
    override fun <T : Any?> postJson(
        url: String,
        headers: HashMap<String, String?>?,
        json: String,
        syncMode: Boolean?,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .rawBody(json)
            .syncMode(syncMode ?: false)
            .headers(headers)
            .successCallback(object : SuccessListener {
                // Same mapping as the other methods: a JSON post still reports success through
                // ResponseMapper.toResult.
                override fun onResponse(response: Response<*>?) {
                    callback?.onSuccess(ResponseMapper.toResult(response))
                }
            })
            .progressCallback(object : ProgressCallback {
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                override fun onRequestStart(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                // The end event is converted and fanned out exactly as in get, so listeners cannot
                // tell which request kind produced it.
                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build().postRaw()


    /**
     * Builds the same chain as get, with params, headers and listeners, but the terminal call is
     * post(), so only RestClient decides how params are encoded for this method.
     */
    override fun <T : Any?> post(
        url: String,
        headers: HashMap<String, String?>?,
        params: HashMap<String, Any?>?,
        syncMode: Boolean?,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .params(params)
            .syncMode(syncMode ?: false)
            .headers(headers)
            .successCallback(object : SuccessListener {
                override fun onResponse(response: Response<*>?) {
                    callback?.onSuccess(ResponseMapper.toResult(response))
                }
            })
            .progressCallback(object : ProgressCallback {
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                // Start handling is identical across all methods; a change to notification order
                // must be repeated in each of them.
                override fun onRequestStart(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build().post()


    /**
     * Unlike the other methods, url is nullable here and passed to the builder as is. The file,
     * its field name and any extra params are all set before build, so they travel in one upload()
     * request.
     */
    override fun <T : Any?> upload(
        url: String?,
        headers: HashMap<String, String?>?,
        params: HashMap<String, Any?>?,
        syncMode: Boolean?,
        fileFieldName: String?,
        uploadFile: File,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .headers(headers)
            .uploadFile(uploadFile) //上传文件
            .syncMode(syncMode ?: false)
            .fileFieldName(fileFieldName) //上传文件对应字段
            .params(params)
            .successCallback(object : SuccessListener {
                // Upload success is reported through the same mapped result type as the plain
                // requests.
                override fun onResponse(response: Response<*>?) {
                    callback?.onSuccess(ResponseMapper.toResult(response))
                }
            })
            .progressCallback(object : ProgressCallback {
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .progressCallback(object : ProgressCallback {
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                // Lifecycle wiring for uploads matches the other methods: the converted call goes
                // first to the CallListener, then to the callback.
                override fun onRequestStart(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                // During an upload this is where the running byte count arrives, and it goes only
                // to the DurationListener.
                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                // The parameter is named t here instead of e, but it is forwarded to onFailure in
                // the same way.
                override fun onFailure(t: Throwable?) {
                    callback?.onFailure(t)
                }
            }).build().upload()


    /**
     * Shares the postRaw() path with postJson; only the rawBody overload differs, taking a
     * ByteArray instead of a String.
     */
    override fun <T : Any?> postByteArray(
        url: String,
        headers: HashMap<String, String?>?,
        byteArray: ByteArray,
        syncMode: Boolean?,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .syncMode(syncMode ?: false)
            .rawBody(byteArray)
            .headers(headers)
            .successCallback(object : SuccessListener {
                // Byte-array posts report success through ResponseMapper.toResult like the JSON
                // post.
                override fun onResponse(response: Response<*>?) {
                    callback?.onSuccess(ResponseMapper.toResult(response))
                }
            })
            .progressCallback(object : ProgressCallback {
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                override fun onRequestStart(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                // Byte counts for a byte-array post come through here and in onDownloadProgress,
                // never through the RequestCallback.
                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build().postRaw()


    /**
     * Uses a DownloadSuccessListener rather than a SuccessListener, so success is reported as a
     * String instead of a mapped Response, and the chain ends in download() with the target path
     * set.
     */
    override fun <T : Any?> download(
        url: String,
        headers: HashMap<String, String?>?,
        filePath: String,
        enqueueFlag: Boolean?,
        syncMode: Boolean?,
        callback: RequestCallback<T>?,
        callListener: CallListener?,
        durationListener: DurationListener?
    ): SynResponseData? =
        RestClient.builder().url(url)
            .downloadPath(filePath) //下载文件保存路径
            .syncMode(syncMode ?: false)
            .headers(headers)
            .successCallback(object : DownloadSuccessListener {
                // The String is passed straight to onDownSuccess, not to onSuccess, and does not
                // go through ResponseMapper.
                override fun onDownSuccess(response: String?) {
                    callback?.onDownSuccess(response)
                }
            })
            .progressCallback(object : ProgressCallback {
                // Download loading progress still reaches the RequestCallback through onLoading,
                // the same as for the other request kinds.
                override fun onLoading(total: Long, progress: Long) {
                    callback?.onLoading(total, progress)
                }
            })
            .lifecycleCallback(object : RequestLifecycleListener {
                override fun onRequestStart(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestStart(httpCall)
                    callback?.onRequestStart(httpCall)
                }

                override fun onRequestEnd(call: Call<*>) {
                    val httpCall =
                        RetrofitResultCall.toResultCall(call)
                    callListener?.onRequestEnd(httpCall)
                    callback?.onRequestEnd(httpCall)
                }

                override fun onUploadProgress(curLen: Long) {
                    durationListener?.onUploadProgress(curLen)
                }

                // The raw count of bytes received during a download is the only download signal
                // the DurationListener gets.
                override fun onDownloadProgress(curLen: Long) {
                    durationListener?.onDownloadProgress(curLen)
                }
            })
            .failureCallback(object : FailureListener {
                // A failed download is reported through the same onFailure path as every other
                // request kind, with no separate download-failure callback.
                override fun onFailure(e: Throwable?) {
                    callback?.onFailure(e)
                }
            }).build().download()


    /**
     * Delegates to RestCreator.getOkHttpClient(), and this class builds or configures nothing itself.
     */
    override fun getClient(): OkHttpClient =
        RestCreator.getOkHttpClient()
}
