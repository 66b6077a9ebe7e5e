/*
 * Writes a downloaded response body to disk off the main thread and reports the result to the
 * listeners. DownloadHandler starts it with executeOnExecutor, passing the file path and body as
 * the two vararg params. doInBackground streams them through saveFile, which posts progress to the
 * main looper through handler. onPostExecute, which AsyncTask runs on the main thread, treats a
 * null File as failure and always ends the request with onRequestEnd.
 */
package com.tormelin.net.retrofit.download

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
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

internal class SaveFileTask(
    private val listener: RequestLifecycleListener?,
    private val successListener: DownloadSuccessListener?,
    private val failureListener: FailureListener?,
    private val loadingListener: ProgressCallback?,
    private val call: Call<ResponseBody>,
    private val requestTime: Long
) : AsyncTask<Any, Void, File>() {

    private var handler: Handler? = Handler(Looper.getMainLooper())

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * The params are positional: index 0 must be the path String and index 1 the ResponseBody,
     * otherwise the casts throw.
     */
    override fun doInBackground(vararg params: Any?): File? {
        val filePath = params[0] as String
        val body = params[1] as ResponseBody
        return saveFile(body, File(filePath))
    }

    override fun onPostExecute(result: File?) {
        super.onPostExecute(result)
        // A null result stands for any save failure; listeners get a new IOException without the
        // original cause, which saveFile only prints.
        if (null == result) {
            failureListener?.onFailure(IOException())
        } else {
            successListener?.onDownSuccess(result.path)
        }

        if (requestTime > 0L) {
            if (null == result) {
                listener?.onRequestFailure(requestTime);
            } else {
                listener?.onRequestSuccess(requestTime);
            }
        }
        listener?.onRequestEnd(call)
    }


    fun saveFile(body: ResponseBody, file: File): File? {
        val dir = File(file.parent!!)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The temp name carries no thread id, so two tasks saving the same path share one temp
        // file.
        val saveFile = File(file.absolutePath + "_temp")
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val contentLength = body.contentLength()
            inputStream = body.byteStream()
            outputStream = FileOutputStream(saveFile)
            val data = ByteArray(2048)
            var total: Long = 0
            var count: Int
            var progress = 0
            while (inputStream.read(data).also { count = it } != -1) {
                outputStream.write(data, 0, count)
                outputStream.flush()
                if (contentLength <= 0) {
                    continue
                }
                total += count.toLong()
                // Same truncated percentage as DownloadHandler.saveBody. Each changed value above
                // 0 is posted to handler, so onLoading runs on the main thread, and a null handler
                // drops progress.
                val currentProgress = (total * 100 / contentLength).toInt()
                if (currentProgress > 0 && currentProgress != progress) {
                    handler?.post { loadingListener?.onLoading(contentLength, currentProgress.toLong()) }
                }
                progress = currentProgress
            }
            outputStream.flush()
            // The existing target is deleted before the rename, so briefly neither file is at that
            // path.
            if (file.exists()) {
                file.delete()
            }
            saveFile.renameTo(file)
            return file
        } catch (e: Exception) {
            try {
                if (saveFile.exists()) {
                    saveFile.delete()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            e.printStackTrace()
            return null
        } finally {
            try {
                outputStream?.close()
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * setHandler(null) stops progress posts from the next chunk onward, since saveFile reads
     * handler on each post.
     */
    fun getHandler(): Handler? {
        return handler
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }
}
