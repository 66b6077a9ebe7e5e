/*
 * Wraps a request body so that bytes written to the network are counted and reported to a progress
 * callback on the main thread, while type and length come from the wrapped body.
 */
package com.tormelin.net.retrofit

import android.os.Handler
import android.os.Looper
import app.net.retrofit.ProgressCallback
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.IOException

class ProgressRequestBody(private val requestBody: RequestBody, private val listener: ProgressCallback?) : RequestBody() {
    var handler: Handler = Handler(Looper.getMainLooper())
    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Writes into an in-memory Buffer go straight through without counting or progress
        // callbacks.
        if (sink is Buffer) {
            requestBody.writeTo(sink)
            return
        }
        // Each write gets a counting sink over the sink it is given, so a retried or redirected
        // write reaches the new connection and counts from zero
        bufferedSink = countingSink(sink).buffer()
        requestBody.writeTo(bufferedSink!!)
        bufferedSink!!.flush()
    }
    private var bufferedSink: BufferedSink? = null

    private fun countingSink(sink: Sink): Sink {
        return CountingSink(sink)
    }

    private inner class CountingSink(sink: Sink) : ForwardingSink(sink) {
        var bytesWritten: Long = 0
        var totalBytes: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // The total is read from contentLength on the first write; a 0 result is queried again
            // on later writes.
            if (totalBytes == 0L) {
                totalBytes = contentLength()
            }
            bytesWritten += byteCount
            // The posted lambda reads both fields when it runs, so it can report a later count,
            // e.g. two 8192-byte writes before either post runs give 16384 both times.
            handler.post {
                listener?.onLoading(totalBytes, bytesWritten)
            }
        }
    }

}
