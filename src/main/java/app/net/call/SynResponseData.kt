/*
 * Outcome of a synchronous request: code, body and error; extra and extraPair return cached parsed
 * data for the raw response, or null when there is none.
 */
package app.net.call

import com.tormelin.extend.ParseDataCacheUtils
import okhttp3.Response
import okhttp3.ResponseBody

data class SynResponseData(
    var code: Int,
    val responseBody: ResponseBody?,
    var t: Throwable?
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it.
     */
    private var rawResponse: Response? = null

    val extra: Any?
        get() = rawResponse?.let {
            ParseDataCacheUtils.getParseDataFromCache(it)
        }

    val extraPair: Pair<String, Any?>?
        get() = rawResponse?.let {
            ParseDataCacheUtils.getParseDataPairFromCache(it)
        }

    constructor(
        code: Int,
        responseBody: ResponseBody?,
        t: Throwable?,
        rawResponse: Response?
    ) : this(code, responseBody, t) {
        this.rawResponse = rawResponse
    }
}
