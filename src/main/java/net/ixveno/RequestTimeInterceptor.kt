/*
 * Measures each OkHttp request and returns its response with a REQUEST_TIME header holding the
 * network time in milliseconds. Three timeout headers are stripped from a rebuilt copy of the
 * request. applyHeaderTimeouts is called on the original chain, whose request still carries those
 * headers, and only the stripped copy is sent through the chain it returns. In debug mode both
 * timings and that chain's timeouts are logged.
 */
package net.ixveno

import com.tormelin.extend.applyHeaderTimeouts
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RequestTimeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // completeTime spans the whole chain.proceed call on the local clock and is only logged.
        // durationTimeMills, receivedResponseAtMillis minus sentRequestAtMillis of the response, is
        // the value returned with the result.
        val startTime = System.currentTimeMillis()
        val builder = request.newBuilder()

        // Only the copy being built loses these headers; the request returned by chain.request()
        // keeps them.
        builder.removeHeader("CONNECTTIMEOUTMILLIS")
        builder.removeHeader("READTIMEOUTMILLIS")
        builder.removeHeader("WRITETIMEOUTMILLIS")

        // This shadows the parameter, so proceed and the timeout getters in the log below use the
        // returned chain.
        val chain = chain.applyHeaderTimeouts()
        val result = chain.proceed(builder.build())

        val completeTime = System.currentTimeMillis() - startTime
        // Example: sent at 1000 and received at 1250 gives 250.
        val durationTimeMills: Long = (result.receivedResponseAtMillis - result.sentRequestAtMillis)

        if (NetInit.isDebug()) {
            Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestTimeInterceptor after chain.proceed " +

                    "completeTime:" + completeTime + " " +
                    "durationTimeMills:" + durationTimeMills + " " +
                    "chain.connectTimeoutMillis:" + chain.connectTimeoutMillis() + " " +
                    "chain.readTimeoutMillis:" + chain.readTimeoutMillis() + " " +
                    "chain.writeTimeoutMillis:" + chain.writeTimeoutMillis()
            )
        }

        // header() replaces any existing REQUEST_TIME value, so callers see exactly one.
        return result.newBuilder().header("REQUEST_TIME", durationTimeMills.toString()).build()
    }

}
