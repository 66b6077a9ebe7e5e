/*
 * Downloads a file through the Retrofit service's download call and reports the outcome to
 * optional lifecycle, progress, success and failure listeners. execute builds the call from url,
 * headers and params, using empty defaults for nulls, and signals onRequestStart before any
 * network work. In sync mode it runs the call on the calling thread, streams the body through
 * saveBody and returns a SynResponseData. Otherwise it enqueues the call, hands a successful body
 * to SaveFileTask on the NetExecutors executor and returns null. The success, HTTP-error and
 * I/O-error branches each finish with onRequestEnd.
 */
package com.tormelin.net.retrofit.download

import com.tormelin.net.ResultCode
import com.tormelin.net.app.NetInit
import com.tormelin.net.retrofit.RestCreator
import com.tormelin.net.utils.CacheUtils
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.Logger
import com.tormelin.net.utils.NetExecutors
import app.net.call.SynResponseData
import app.net.retrofit.ProgressCallback
import app.net.retrofit.DownloadSuccessListener
import app.net.retrofit.RequestLifecycleListener
import app.net.retrofit.FailureListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one download request, blocking the caller when sync is true and enqueued otherwise. In both
 * modes the body is written to a temp file beside filePath ("<filePath>_temp<saving thread's id>"
 * when sync, "<filePath>_temp" when enqueued) and renamed onto filePath only after the whole
 * stream has been read.
 */
internal class DownloadHandler(
    private val headers: HashMap<String, String>?,
    private val params: HashMap<String, Any>?,
    private val url: String?,
    private val listener: RequestLifecycleListener?,
    private val loadingListener: ProgressCallback?,
    private val successListener: DownloadSuccessListener?,
    private val failureListener: FailureListener?,
    private val filePath: String?,
    private val sync: Boolean? = false,
    private val flag: Boolean?,
) {
    /**
     * Returns the sync result, or null in enqueued mode, where results arrive only through the
     * listeners; the same call object is passed to both the start and end notifications.
     */
    fun execute(): SynResponseData? {
        val service = RestCreator.getRestService()

        val call = service.download(
            this.url ?: "", this.headers ?: hashMapOf(), this.params ?: hashMapOf()
        )

        if (listener != null) {
            listener.onRequestStart(call)
        }

        if (sync == true) {
            return try {
                val response = call.execute()
                // A missing REQUEST_TIME header gives 0, which suppresses onRequestSuccess and
                // onRequestFailure below while onRequestEnd still fires.
                val requestTimeStr = response.headers().get("REQUEST_TIME")
                val requestTime: Long =
                    if (requestTimeStr != null) requestTimeStr.toLong() else 0L
                if (response.isSuccessful) {
                    // The target is prepared before any body bytes are read, with a null flag
                    // passed as false.
                    CacheUtils.prepareFile(this.filePath, flag ?: false)
                    val responseBody = response.body()

                    // saveBody's code picks the branch. SUCCESS reports the path to
                    // successListener, and any other code is reported as ERROR_RESPONSE_PARSE,
                    // including the UNKNOWN returned for a null body. The saveBody result itself
                    // is what execute returns.
                    saveBody(responseBody, File(filePath!!))
                        .also {
                            if (it.code == ResultCode.SUCCESS.code) {
                                successListener?.onDownSuccess(filePath);
                                if (requestTime > 0L) {
                                    listener?.onRequestSuccess(requestTime);
                                }
                                listener?.onRequestEnd(call);

                            } else {
                                // The failure is reported with the parse code and the request's
                                // resolved URL; saveBody's own exception stays only in the
                                // returned result.
                                val code: ResultCode =
                                    ResultCode.ERROR_RESPONSE_PARSE;
                                failureListener?.onFailure(
                                    ConnectException(
                                        code.code,
                                        code.msg,
                                        call.request().url.toString()
                                    )
                                );

                                if (requestTime > 0L) {
                                    listener?.onRequestFailure(requestTime);
                                }
                                listener?.onRequestEnd(call)
                            }
                        }
                } else {
                    // For an HTTP error the error body is appended straight after the status
                    // message; if reading it throws, the message stays as the status text alone.
                    var msg = response.message()
                    try {
                        msg += response.errorBody()?.string() ?: ""
                    } catch (throwable: Throwable){
                        throwable.printStackTrace();
                    }

                    val error = ConnectException(
                        response.code(), msg, url
                    )
                    // The result's code is UNKNOWN, while the ConnectException keeps the HTTP
                    // status, so callers needing the status read it from the error.
                    SynResponseData(
                        ResultCode.UNKNOWN.code, response.body(), error, response.raw()
                    ).also {
                        failureListener?.onFailure(error)

                        if (requestTime > 0L) {
                            listener?.onRequestFailure(requestTime);
                        }

                        listener?.onRequestEnd(call)
                    }
                }
            } catch (e: IOException) {
                failureListener?.onFailure(e)
                listener?.onRequestEnd(call)
                SynResponseData(ResultCode.UNKNOWN.code, null, e)
            }
        } else {
            // These callbacks run after execute has already returned null.
            call.enqueue(object : Callback<ResponseBody> {
                // Transport failures report the throwable and end the request without
                // onRequestFailure, as there is no REQUEST_TIME to read.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    failureListener?.onFailure(t)
                    listener?.onRequestEnd(call)
                }

                override fun onResponse(
                    call: Call<ResponseBody>, response: Response<ResponseBody>
                ) {
                    val requestTimeStr = response.headers().get("REQUEST_TIME")
                    val requestTime: Long =
                        if (requestTimeStr != null) requestTimeStr.toLong() else 0L

                    if (response.isSuccessful) {
                        CacheUtils.prepareFile(filePath, flag ?: false)
                        // Saving moves to a SaveFileTask on the shared executor; that task reports
                        // success or failure and calls onRequestEnd, so this branch does not.
                        SaveFileTask(
                            listener,
                            successListener,
                            failureListener,
                            loadingListener,
                            call,
                            requestTime
                        )
                            .executeOnExecutor(NetExecutors.getExecutor(), filePath, response.body())
                    } else {
                        var msg = response.message()
                        try {
                            msg += response.errorBody()?.string() ?: ""
                        } catch (throwable: Throwable){
                            throwable.printStackTrace();
                        }
                        val throwable = ConnectException(
                            response.code(),
                            msg,
                            call.request().url.toString()
                        )
                        failureListener?.onFailure(throwable)

                        if (requestTime > 0L) {
                            listener?.onRequestFailure(requestTime);
                        }

                        listener?.onRequestEnd(call)
                    }
                }
            })
        }
        return null
    }

    /**
     * Streams body into a temp file in chunks of up to 2048 bytes, then renames it onto file.
     * Returns SUCCESS, UNKNOWN for a null body, or ERROR_RESPONSE_PARSE with the exception after
     * deleting the partial temp file.
     */
    fun saveBody(body: ResponseBody?, file: File): SynResponseData {
        if (body == null) {
            return SynResponseData(ResultCode.UNKNOWN.code, null, null)
        }
        val dir = File(file.parent)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Each save writes its own temp file: two downloads of one file at once (a batch buy's and the
        // reader's own load of a bought chapter) would otherwise write and rename the same one.
        val saveFile = File(file.absolutePath + "_temp" + Thread.currentThread().id)
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val contentLength = body.contentLength()
            inputStream = body.byteStream()
            outputStream = FileOutputStream(saveFile)
            val data = ByteArray(2048)
            var total: Long = 0
            var progress = 0
            var count: Int
            while (inputStream.read(data).also { count = it } != -1) {
                outputStream.write(data, 0, count)
                outputStream.flush()
                // A zero or unknown (-1) length skips progress: bytes are still written but
                // onLoading is never called.
                if (contentLength <= 0) {
                    continue
                }
                total += count.toLong()
                // The percentage is truncated by integer division: with contentLength 5000, the
                // first 2048-byte chunk gives 204800/5000 = 40, the second 409600/5000 = 81, and
                // the final 904 bytes give 100.
                val currentProgress = (total * 100 / contentLength).toInt()
                // onLoading fires only when the percentage is above 0 and has changed since the
                // last chunk; it runs on whichever thread called saveBody.
                if (currentProgress > 0 && currentProgress != progress) {
                    if (NetInit.isDebug()) {
                        Logger.debug("已经下载==========" + currentProgress + " 需要下载=" + contentLength)
                    }
                    loadingListener?.onLoading(contentLength, currentProgress.toLong())
                }
                progress = currentProgress
            }
            outputStream.flush()
            // The rename replaces an existing file in one step (Android's rename), so a file another
            // download finished meanwhile is never missing.
            saveFile.renameTo(file)
            return SynResponseData(ResultCode.SUCCESS.code, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                if (saveFile.exists()) {
                    saveFile.delete()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return SynResponseData(ResultCode.ERROR_RESPONSE_PARSE.code, null, e)
        } finally {
            // Both streams are closed here on the success and failure paths alike, the output
            // before the input.
            try {
                outputStream?.close()
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
