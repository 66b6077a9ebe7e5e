package request.cache

import android.net.Uri
import android.text.TextUtils
import com.tormelin.extend.HeaderKey
import com.tormelin.extend.OkHttpResponses
import com.tormelin.extend.RequestType
import com.tormelin.extend.data.FileIoUtils
import com.tormelin.extend.data.HttpParamUtils
import com.tormelin.extend.data.HttpParamUtils.RequestParam
import com.tormelin.extend.data.NetDelegateRegistry
import com.tormelin.extend.data.ParseDataCache
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.ConnectException
import com.tormelin.net.utils.Logger
import com.tormelin.net.utils.NetworkUtils
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import resolver.ResponseParser

/**
 * 内容描述: 请求拦截器，负责缓存读写与请求重试
 */
class RequestInterceptor : BaseInterceptor() {
    /**
     * Upper bound on retryTime in requestWithRetry. The first call passes 0, so in test mode a
     * request can be redirected up to five times, once at each of retryTime 0 through 4, before
     * the latest result is returned or thrown.
     */
    private val maxRetries = 5

    /**
     * Forwards a failure to the registered delegate, if there is one. An exception whose message
     * equals "Canceled", ignoring case, is dropped so that cancelled calls are not reported.
     */
    private fun reportError(url: String, e: Throwable) {
        if ("Canceled".equals(e.message, true)) {
            return
        }
        NetDelegateRegistry.getDelegate()?.logError(url, e)
    }

    /**
     * Writes the codec-processed URL into builder. For a POST with a FormBody, it also replaces
     * the body with a re-encoded form string. Header checks read from request rather than builder,
     * because intercept has already removed those headers from builder.
     */
    private fun rewriteRequest(request: Request, builder: Request.Builder) {
        // 下载、文档及输入流类型的请求不做数据处理
        val requestType = request.header(HeaderKey.REQUESTTYPE.name)
        // The same three-type exclusion is repeated in readFromCache and saveToCache. A request
        // with any other type, or with no type, goes on to codec handling.
        if (!TextUtils.isEmpty(requestType) && (requestType == RequestType.DOWNLOAD.name || requestType == RequestType.DOCUMENT.name || requestType == RequestType.INPUTSTREAM.name)) {
            return
        }

        val resolverName = request.header(HeaderKey.RESOLVER.name)
        // The resolver header selects the codec for this request.
        val codec = ResponseParser.codecFor(resolverName)
        val processedUrl = codec.encode(request.url.toString())
        builder.url(processedUrl)

        // GET requests keep their body untouched, so only the URL change above applies to them.
        if (request.method == "GET") {
            return
        }

        if (request.method == "POST") {
            val originBody = request.body
            // Only form bodies are rebuilt. Other POST bodies, and other methods such as PUT, are
            // sent unchanged apart from the URL.
            if (originBody is FormBody) {
                val paramList = ArrayList<RequestParam>()
                try {
                    val size = originBody.size
                    for (i in 0 until size) {
                        val name = originBody.name(i)
                        val value = originBody.value(i)
                        // Each value is URL-encoded before encodeParams sees it; URLEncoder turns
                        // a value "a b" into "a+b".
                        val value2 = URLEncoder.encode(value, "UTF-8")
                        val param = RequestParam(name, value2)
                        paramList.add(param)
                    }
                    val text = HttpParamUtils.encodeParams(paramList)
                    val newBody = text.toRequestBody(
                        "application/x-www-form-urlencoded".toMediaType()
                    )
                    builder.method(request.method, newBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns one of three results: a response built from the cached file bytes when the cache is
     * usable, a network-error response when offline with nothing decodable, or null to send the
     * request to the network. Only GET requests outside the excluded types are considered.
     */
    private fun readFromCache(request: Request, builder: Request.Builder): Response? {
        // 下载、文档及输入流类型的请求不做数据处理
        val requestType = request.header(HeaderKey.REQUESTTYPE.name)
        if (!TextUtils.isEmpty(requestType) && (requestType == RequestType.DOWNLOAD.name || requestType == RequestType.DOCUMENT.name || requestType == RequestType.INPUTSTREAM.name)) {
            return null
        }

        if (request.method != "GET") {
            return null
        }

        val dataClass = request.header(HeaderKey.DATACLASS.name)
        val resolver = request.header(HeaderKey.RESOLVER.name)
        val filePath = request.header(HeaderKey.FILEPATH.name)
        // The FILEPATH header is URL-decoded here, so callers must supply it URL-encoded.
        val filePathDecode = if (filePath != null) URLDecoder.decode(filePath, "UTF-8") else null
        val considerNetwork = request.header(HeaderKey.CONSIDERNETWORK.name)?.toBoolean()
        val forcePull = request.header(HeaderKey.FORCEPULL.name)?.toBoolean()

        // resultNoNetCache is true only when the caller asked for a network check and no network
        // is available. In that case a forced pull is cancelled, so the cache can still be read.
        val resultNoNetCache = considerNetwork == true && !NetworkUtils.isNetworkAvailable()
        val realForcePull = forcePull == true && !resultNoNetCache

        // parser
        var fileBytes: ByteArray? = null
        var data: Any? = null
        if (!dataClass.isNullOrEmpty()) {
            // A forced pull skips the file read entirely, leaving both data and fileBytes null.
            if (!realForcePull && !filePathDecode.isNullOrEmpty()) {
                fileBytes = FileIoUtils.readBytesFromPath(filePathDecode)
                if (fileBytes != null && fileBytes.isNotEmpty()) {
                    if (NetInit.isDebug()) {
                        Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor doGetCache parser===Thread:" + Thread.currentThread().name)
                    }
                    // dataClass must hold a class name that Class.forName can load.
                    val clazz = Class.forName(dataClass)
                    val codec = ResponseParser.codecFor(resolver)
                    data = codec.decode(clazz, fileBytes)
                    if (data != null) {
                        // With no delegate the cutoff is -1, so no file's modification time falls
                        // below it and bCacheOut stays false.
                        val cacheTime =
                            NetDelegateRegistry.getDelegate()?.getTimeout() ?: -1L
                        var bCacheOut = false
                        val file = File(filePathDecode)
                        if (file.exists() && file.isFile) {
                            // A file last modified before the delegate's timeout value counts as
                            // expired, whatever cache duration the data reports.
                            val cacheTimeOut = file.lastModified() < cacheTime
                            if (cacheTimeOut) {
                                bCacheOut = true
                            }
                        }
                        // The codec derives a cache duration from the decoded data; isCacheStale
                        // compares it against the file's age in milliseconds.
                        val contentLen = ResponseParser.codecFor(resolver).getCacheDuration(data)
                        // A zero duration deletes the file, but data and fileBytes stay set.
                        // isCacheStale then returns true, so the request goes to the network,
                        // while the offline branch below can still return the bytes already read.
                        if (contentLen == 0L) {
                            val fileDel = File(filePathDecode)
                            fileDel.delete()
                        }
                        // Example: a file 30,000 ms old with a duration of 60,000 is fresh and
                        // returned here; at 90,000 ms it is stale and the request continues.
                        if (bCacheOut || isCacheStale(filePathDecode, contentLen)) {
                            // 重新请求数据
                        } else {
                            return OkHttpResponses.createResponse(builder.build(), fileBytes)
                        }
                    }
                }
            }
        }
        // When offline, stale or expired bytes read above are still returned. The network-error
        // response is used only when nothing was read or decoded.
        if (resultNoNetCache) {
            // 没网络，用cache, 且cache有数据
            if (data == null || fileBytes == null) {
                return OkHttpResponses.createNetworkErrorResponse(builder.build())
            } else {
                return OkHttpResponses.createResponse(builder.build(), fileBytes)
            }
        }
        return null
    }

    /**
     * Sends the request over the chain after host resolution and after adding the clientinfo
     * header. It does not throw: any exception from the retry path is logged, reported and turned
     * into a network-error response.
     */
    private fun proceedWithNetwork(chain: Interceptor.Chain, builder: Request.Builder): Response {
        // url is captured before resolveHost runs, so retries and error reports start from the
        // unresolved URL even when builder now points elsewhere.
        val url = builder.build().url.toString()
        if (NetInit.isDebug()) {
            Logger.log(
                ("1==Okhttp===url=============================" + url)
            )
        }
        val delegate =
            NetDelegateRegistry.getDelegate()
        val replace = delegate?.resolveHost(url)
        if (NetInit.isDebug()) {
            Logger.log(
                ("2==Okhttp===url=============================" + replace)
            )
        }
        if (replace != null) {
            builder.url(replace)
        }

        var response: Response? = null
        try {
            // clientinfo comes from HttpParamUtils for this URL, falling back to the codec's
            // encoding value when that is null or empty. No header is set if both are null.
            var deviceInfo = HttpParamUtils.buildDeviceInfo(url)
            if (deviceInfo == null || deviceInfo.isEmpty()) {
                val resolverName = chain.request().header(HeaderKey.RESOLVER.name)
                deviceInfo = ResponseParser.codecFor(resolverName).encoding
            }

            if (deviceInfo != null) {
                builder.header("clientinfo", deviceInfo)
            }

            response = requestWithRetry(url, chain, builder, 0)
        } catch (e: Exception) {
            if (NetInit.isDebug()) {
                Logger.log(e.toString())
            }
            reportError(url, e)
        }

        return response ?: OkHttpResponses.createNetworkErrorResponse(builder.build())
    }

    /**
     * Handles successful, non-excluded responses that have a data class. It reads the body once
     * and decodes it, optionally writes the raw bytes to the cache file, and stores the decoded
     * object in ParseDataCache. It returns a copy of the response that carries those bytes and a
     * cache-key header.
     */
    private fun saveToCache(
        request: Request,
        builder: Request.Builder,
        response: Response
    ): Response {
        // 下载、文档及输入流类型的请求不做数据处理
        val requestType = request.header(HeaderKey.REQUESTTYPE.name)
        if (!TextUtils.isEmpty(requestType) && (requestType == RequestType.DOWNLOAD.name || requestType == RequestType.DOCUMENT.name || requestType == RequestType.INPUTSTREAM.name)) {
            return response
        }

        // 判断是否需要进行缓存
        if (!response.isSuccessful) {
            return response
        }

        var newResponse = response
        try {
            var responseBytes: ByteArray? = null
            val filePath = request.header(HeaderKey.FILEPATH.name)
            val filePathDecode =
                if (filePath != null) URLDecoder.decode(filePath, "UTF-8") else null
            val dataClass = request.header(HeaderKey.DATACLASS.name)
            val resolver = request.header(HeaderKey.RESOLVER.name)
            val forceSave = request.header(HeaderKey.FORCESAVE.name)?.toBoolean() ?: false
            val synSave = request.header(HeaderKey.SYNSAVE.name)?.toBoolean() ?: false
            if (!dataClass.isNullOrEmpty()) {
                val originResponseBody = response.body
                if (originResponseBody != null) {
                    try {
                        // bytes() consumes the body, so the original response cannot be read
                        // again. The copy built at the return supplies the body to callers.
                        responseBytes = originResponseBody.bytes()
                        if (responseBytes.isNotEmpty()) {
                            if (NetInit.isDebug()) {
                                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor doSaveCache parser===Thread:" + Thread.currentThread().name)
                            }
                            val codec = ResponseParser.codecFor(resolver)
                            val clazz = Class.forName(dataClass)
                            val data = codec.decode(clazz, responseBytes)
                            // parser数据
                            if (data != null) {
                                if (!filePathDecode.isNullOrEmpty()) {
                                    // Bytes are written when the codec gives a positive duration
                                    // or when FORCESAVE is true. A zero duration without FORCESAVE
                                    // skips the write.
                                    if (codec.getCacheDuration(data) > 0 || forceSave) {
                                        // 缓存原始数据到本地
                                        if (NetInit.isDebug()) {
                                            Logger.log("===================进行缓存")
                                        }
                                        // A copy is written, so the array later passed to
                                        // copyResponseWithBody is not the one being saved, which
                                        // matters for the asynchronous write.
                                        val saveData = responseBytes.copyOf()
                                        // With SYNSAVE true the file is written on this thread
                                        // before returning. Otherwise saveBytesAsync is used, and
                                        // the file may not exist yet when the response reaches the
                                        // caller.
                                        if (synSave) {
                                            FileIoUtils.writeBytesToPath(saveData, filePathDecode)
                                        } else {
                                            FileIoUtils.saveBytesAsync(saveData, filePathDecode)
                                        }
                                    }
                                }

                                // The same key goes into the response header and into
                                // ParseDataCache, so code downstream can look up the decoded
                                // object instead of decoding again.
                                val cacheKey = ParseDataCache.createKey(data)

                                if (NetInit.isDebug()) {
                                    Logger.log(">>>>>>>>>>>>>result>>>>>>>>>RequestInterceptor putDataToCache cacheKey:$cacheKey data:$data")
                                }
                                // 添加缓存key头部
                                newResponse =
                                    newResponse.newBuilder().header("PARSE_DATA_CACHE_KEY_HEADER", cacheKey).build()
                                ParseDataCache.put2(cacheKey, data)
                            }
                        }
                    } catch (e: Exception) {
                        // If the failure happened before the body was read, the response is closed
                        // and replaced with a network-error response. If the bytes were already
                        // read, the error is ignored and those bytes are still returned.
                        if (responseBytes == null) {
                            closeResponse(response)
                            return OkHttpResponses.createNetworkErrorResponse(builder.build())
                        }
                    }
                    // Reached whether or not decoding produced data, so the caller always gets a
                    // response whose body is rebuilt from responseBytes.
                    return OkHttpResponses.copyResponseWithBody(builder.build(), newResponse, responseBytes)
                }
            }
        } catch (e: Exception) {
        }
        return newResponse
    }

    /**
     * Returns false only when the file exists and its age in milliseconds is below contentLen. An
     * empty path, a missing file, or a duration of zero or less all count as stale.
     */
    private fun isCacheStale(filePath: String, contentLen: Long): Boolean {
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            if (file.exists() && System.currentTimeMillis() - file.lastModified() < contentLen) {
                return false
            }
        }
        return true
    }

    /**
     * Proceeds once. In the delegate's test mode, it follows lookupValue to a new URL recursively,
     * up to maxRetries times. An IOException is wrapped as ConnectException with code 10030 and is
     * thrown unless a redirect is attempted.
     */
    @Throws(Exception::class)
    private fun requestWithRetry(url: String, chain: Interceptor.Chain, builder: Request.Builder, retryTime: Int): Response {
        var response: Response? = null
        var throwable: Exception? = null
        try {
            response = chain.proceed(builder.build())
        } catch (e: IOException) {
            if (NetInit.isDebug()) {
                Logger.logException(e)
            }
            throwable = ConnectException(10030, e.message, url, e)
        }

        var delegate =
            NetDelegateRegistry.getDelegate()

        // A successful response returns at once unless the delegate is in debug mode. In debug
        // mode even successful responses continue to the redirect lookup.
        if(response != null && response.isSuccessful && !(delegate?.isDebugMode() ?: false)){
            return response
        }

        // Without a delegate, or outside test mode, there is no retry: the wrapped exception is
        // thrown, or the response is returned as it is.
        if (delegate == null || !delegate.isTestMode()) {
            if (throwable != null) {
                closeResponse(response)
                throw throwable
            } else {
                return response!!
            }
        } else if (retryTime >= maxRetries) {
            if (throwable != null) {
                closeResponse(response)
                throw throwable
            } else {
                return response!!
            }
        }

        // Another attempt is made only for a non-empty URL that differs from the current one.
        // Otherwise the current response or error falls through to the end.
        val newUrl = delegate.lookupValue(url)
        if (!newUrl.isNullOrEmpty() && newUrl != url) {
            if (NetInit.isDebug()) {
                Logger.log("requestWithRetryIfNeeded==oldUrl:$url")
                Logger.log("requestWithRetryIfNeeded===retryTime:$retryTime")
                Logger.log("requestWithRetryIfNeeded===newUrl:$newUrl")
            }

            try {
                val oldUri = Uri.parse(url)

                // The Host header is set from the URL being replaced at this step, so the
                // redirected request carries that host name.
                oldUri.host?.let {
                    builder.header("Host", it)
                }

                // Debug mode adds oldHost and replaceHost as host:port pairs. Uri.getPort returns
                // -1 when a URL has no explicit port, which gives values such as "host:-1".
                if(delegate.isDebugMode()){
                    val newUri = Uri.parse(newUrl)
                    builder.header(
                        "oldHost",
                        oldUri.host + ":" + oldUri.port
                    )
                    builder.header(
                        "replaceHost",
                        newUri.host + ":" + newUri.port
                    )
                }

                builder.url(newUrl)
                // The previous response is closed before the next attempt so that its connection
                // is released.
                closeResponse(response)
                return requestWithRetry(newUrl, chain, builder, 1 + retryTime)
            } catch (e: Exception) {
                // A failure while building the redirect replaces any earlier connection error, and
                // it is thrown below.
                throwable = e
                if (NetInit.isDebug()) {
                    Logger.log(e.toString())
                }
            }
        }

        if (throwable != null) {
            closeResponse(response)
            throw throwable
        }

        return response ?: response!!
    }

    /**
     * Requests with neither a DATACLASS nor a REQUESTTYPE header pass through untouched. For all
     * others, the custom headers are stripped from a new builder and the request is rewritten. A
     * cache hit then short-circuits; otherwise the network result goes through saveToCache. The
     * original request is kept, because rewriteRequest, readFromCache and saveToCache read these
     * headers from it.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val dataClass = request.header(HeaderKey.DATACLASS.name)
        val requestType = request.header(HeaderKey.REQUESTTYPE.name)

        // 没有数据类和请求类型时不拦截
        if (dataClass == null && requestType == null) {
            if (NetInit.isDebug()) {
                Logger.log("0==Okhttp============not need intercept====================")
            }
            return chain.proceed(request)
        }

        // Removing these headers keeps them off the wire. The builder is shared by every later
        // step, so each builder.build() reflects the URL, body and header changes made so far.
        val builder = request.newBuilder()
        builder.removeHeader(HeaderKey.DATACLASS.name)
        builder.removeHeader(HeaderKey.RESOLVER.name)
        builder.removeHeader(HeaderKey.FILEPATH.name)
        builder.removeHeader(HeaderKey.CONSIDERNETWORK.name)
        builder.removeHeader(HeaderKey.FORCEPULL.name)
        builder.removeHeader(HeaderKey.REQUESTTYPE.name)
        builder.removeHeader(HeaderKey.FORCESAVE.name)
        builder.removeHeader(HeaderKey.SYNSAVE.name)

        rewriteRequest(request, builder)

        readFromCache(request, builder)?.let {
            return it
        }

        val response = proceedWithNetwork(chain, builder)
        return saveToCache(request, builder, response)
    }

    /**
     * Closes the response quietly: null is allowed, and any exception from close is ignored.
     */
    private fun closeResponse(response: Response?) {
        try {
            response?.close()
        }catch (e: Exception){
        }
    }
}
