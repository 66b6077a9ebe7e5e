/*
 * Runs one configured HTTP request through the shared Retrofit service. Each public method picks a
 * RequestMethod; execute builds the matching call, signals onRequestStart, then either runs it on
 * the calling thread and turns the outcome into a SynResponseData while firing the success,
 * failure and timing listeners, or enqueues it with RequestCallbacks and returns null. Downloads
 * are handed to DownloadHandler with the same settings.
 */
package com.tormelin.net.retrofit

import app.net.retrofit.ProgressCallback
import app.net.retrofit.DownloadSuccessListener
import app.net.retrofit.RequestLifecycleListener
import app.net.retrofit.SuccessListener
import app.net.retrofit.FailureListener
import app.net.retrofit.RequestCallbacks
import com.tormelin.net.NetConstants
import com.tormelin.net.ResultCode
import com.tormelin.net.retrofit.download.DownloadHandler
import com.tormelin.net.utils.ConnectException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import app.net.call.SynResponseData
import retrofit2.Callback
import java.io.File

class RestClient(
    private val params: HashMap<String, Any>?,
    private val headers: HashMap<String, String>?,
    private val url: String?,
    private val progressCallback: RequestLifecycleListener?,
    private val successCallback: SuccessListener?,
    private val downloadCallback: DownloadSuccessListener?,
    private val failureCallback: FailureListener?,
    private val uploadListener:  ProgressCallback?,
    private val rawBody: RequestBody?,
    private val syncMode: Boolean? = false,
    private val fileFieldName: String?,
    private val uploadFile: File?,
    private val downloadPath: String?,
    private var enqueueFlag: Boolean?
) {

    /**
     * Only the lifecycle, success and failure listeners go into the async callback; the upload and
     * download listeners are not passed.
     */
    private fun createCallback(): Callback<ResponseBody> {
        return RequestCallbacks(
            progressCallback, successCallback,
            failureCallback
        )
    }

    private fun execute(method: RequestMethod): SynResponseData? {
        val restService = RestCreator.getRestService()
        // A null url, headers or params become an empty string or empty map, so the service is
        // called with non-null arguments.
        val call = when (method) {
            RequestMethod.GET -> {
                restService.get(
                    url ?: "",
                    headers ?: HashMap<String, String>(),
                    params ?: HashMap<String, Any>()
                )
            }

            RequestMethod.POST -> {
                restService.post(
                    url ?: "",
                    headers ?: HashMap<String, String>(),
                    params ?: HashMap<String, Any>()
                )
            }

            // With no raw body, an empty body typed as UTF-8 JSON is sent.
            RequestMethod.POST_RAW -> {
                restService.postRaw(
                    url ?: "",
                    headers ?: HashMap<String, String>(),
                    rawBody
                        ?: "".toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
                )
            }

            // A null uploadFile yields no call, which the sync path reports as UNKNOWN and the
            // async path as an immediate failure.
            RequestMethod.UPLOAD -> {
                if (uploadFile == null) {
                    null
                } else {
                    // Wrapping the file body reports its written bytes to uploadListener.
                    val requestBody = ProgressRequestBody(
                        uploadFile.asRequestBody(MultipartBody.FORM),
                        uploadListener
                    )
                    val multipartBuilder = MultipartBody.Builder()
                    multipartBuilder.addFormDataPart(
                        fileFieldName ?: "file",
                        uploadFile.name,
                        requestBody
                    )

                    // Extra params are sent as text parts using toString, e.g. 3 becomes "3"; only
                    // the parts list reaches the service.
                    params?.forEach {
                        multipartBuilder.addFormDataPart(it.key, it.value.toString())
                    }
                    restService.upload(
                        url ?: "",
                        multipartBuilder.build().parts
                    )
                }
            }

            else -> null
        }
        // onRequestStart fires only when a call was built.
        call?.let { progressCallback?.onRequestStart(it) }

        if (syncMode == true) {
            //同步 请求
            val response1 = try {
                call?.execute()
            } catch (e: Exception) {
                null
            }
            // Reports code -1001 with no body or exception in the result, calls onFailure and
            // closes the lifecycle with onRequestEnd.
            if (null == response1) {
                //没有数据 回调失败函数
                val errorCode = ResultCode.UNKNOWN
                val ex = ConnectException(errorCode.code, "", url)
                val responseData = SynResponseData(errorCode.code, null, null)
                failureCallback?.onFailure(ex)
                call?.let { progressCallback?.onRequestEnd(it) }
                return responseData
            }

            //获取请求耗时
            val duration = response1.headers()[NetConstants.REQUEST_TIME_KEY]?.toLong() ?: 0L
            // isSuccessful covers HTTP codes 200 through 299.
            return if (response1.isSuccessful) {
                //成功
                //获取body数据
                val bodyData: ResponseBody? = response1.body()
                successCallback?.onResponse(response1)
                if (duration > 0) {
                    progressCallback?.onSuccessTime(durationMills = duration)
                    progressCallback?.onRequestTime(duration)
                }
                //结束call数据
                call?.let { progressCallback?.onRequestEnd(it) }
                SynResponseData(ResultCode.SUCCESS.code, bodyData, null,response1.raw())
            } else {

                //失败 获取body 错误数据
                val stringBuilder = StringBuilder()
                stringBuilder.append(response1.message())
                try {
                    stringBuilder.append(response1.errorBody()?.string() ?: "")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val errorCode = response1.code()
                val msg = stringBuilder.toString()
                val ex = ConnectException(errorCode, msg, url)

                // Unlike the no-response case, the result carries the HTTP status, e.g. 404, and
                // the exception.
                val responseData = SynResponseData(response1.code(),response1.body(),ex,response1.raw())
                failureCallback?.onFailure(ex)
                if (duration > 0) {
                    progressCallback?.onRequestTime(durationMills = duration)
                }
                call?.let { progressCallback?.onRequestEnd(it) }
                responseData
            }
        } else {
            //异步请求
            if (call != null) {
                // The call runs off this thread and its results arrive through RequestCallbacks,
                // so execute returns null at once.
                call.enqueue(createCallback())
            } else {
                val errorCode = ResultCode.UNKNOWN
                val ex = ConnectException(errorCode.code, "", url)
                failureCallback?.onFailure(ex)
            }
            return null
        }
    }

    /**
     * Passes every stored setting, including enqueueFlag, to a new DownloadHandler and returns
     * whatever its execute returns.
     */
    fun download(): SynResponseData? {
       return DownloadHandler(
            headers, params,
            url, progressCallback,
            uploadListener,
            downloadCallback,
            failureCallback,
            downloadPath,
            syncMode,
            enqueueFlag
        ).execute()
    }

    fun get(): SynResponseData? {
        return execute(RequestMethod.GET)
    }

    fun post(): SynResponseData? {
        return execute(RequestMethod.POST)
    }

    fun postRaw(): SynResponseData? {
        return execute(RequestMethod.POST_RAW)
    }

    fun upload(): SynResponseData? {
        return execute(RequestMethod.UPLOAD)
    }


    companion object {
        fun builder(): RestClientBuilder = RestClientBuilder()

        fun newDownloader(): RequestBuilder {
            return RequestBuilder()
        }
    }
}
