/*
 * Builds and sends HTTP requests (GET, form or multipart POST, byte and JSON POST, upload,
 * download, XML document and raw stream) through one HttpClient held in the companion and set with
 * setClient. An HttpHelper owns a concurrent queue of in-flight HttpCall objects. Each Builder
 * from newBuilder gets that queue, and its CallListeners add a call on start and remove it on end,
 * so cancelAll reaches what is still running. Most public send methods first check connectivity;
 * shouldRunSync then decides whether the matching private Sync method runs on the caller's thread
 * or in a global-scope IO coroutine. The Sync methods resolve the url, check url and data class,
 * copy settings onto the callback, encode settings as headers, call the client, and on the sync
 * path parse the body with a resolver chosen by name, while the Call variants return a CallResult
 * that is filled as the request runs and parses lazily.
 */
package com.tormelin.extend

import android.os.Looper
import app.net.call.CallListener
import app.net.call.CallResult
import app.net.call.DataReadyBack
import app.net.call.DurationListener
import app.net.call.HttpClient
import app.net.call.HttpCall
import app.net.call.RequestCallback
import app.net.call.SynResponseData
import com.tormelin.extend.data.HttpParamUtils
import com.tormelin.extend.data.IndexedStringProvider
import com.tormelin.net.ResultCode
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.JsonUtils
import com.tormelin.net.utils.Logger
import com.tormelin.net.utils.NetworkUtils
import parser.ResponseParser
import java.io.File
import java.io.InputStream
import java.net.URLEncoder
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.w3c.dom.Document

/**
 * Each helper's queue is shared by reference with every Builder it hands out, so requests from
 * separate helpers can be cancelled separately, while all of them use the single client field of
 * the companion.
 */
class HttpHelper {
    /**
     * Holds HttpCall objects between a listener's onRequestStart and onRequestEnd; the concurrent
     * queue lets builders add and remove from IO coroutines while another thread may be
     * cancelling.
     */
    private var calls = ConcurrentLinkedQueue<HttpCall>()
    fun cancel() = cancelAll()

    fun cancelAll() {
        // The queue's iterator is weakly consistent: it never throws
        // ConcurrentModificationException, and a call added or removed during the loop may or may
        // not be visited. Cancelled calls are not removed here; they leave the queue only through
        // onRequestEnd.
        val iterator = calls.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
        }
    }

    /**
     * A builder keeps no link to the helper beyond this queue. Its settings start empty, and
     * several send paths write back into its fields (url, body), so each request is best given a
     * fresh builder.
     */
    fun <T> newBuilder(): Builder<T> {
        return Builder(calls)
    }

    fun <T> newRequest(): Builder<T> = newBuilder()

    fun <T> create(): Builder<T> = newBuilder()

    /**
     * A null class leaves the data class unset, and then any get, post or upload on the returned
     * builder throws NullPointerException with the message "DataClass is null" from checkParams.
     */
    fun <D> builder(dataClass: Class<D>?): Builder<Any> = newBuilder<Any>().setDataClass(dataClass)

    fun <D> setDataClass(dataClass: Class<D>?): Builder<Any> = builder(dataClass)

    /** A helper is its own client; callers reach it through the shared helper this way too. */
    fun getClient(): HttpHelper = this

    /**
     * Collects one request's settings in mutable fields and sends it. The fields are plain vars
     * without locking: an async send reads them later from an IO coroutine, so changing the
     * builder after a send can change that request. The Sync methods also write url (from
     * resolveUrl) and body (empty array or multipart) back into the builder, so a reused builder
     * carries them into the next send.
     */
    class Builder<T>(private val callList: ConcurrentLinkedQueue<HttpCall>) {
        /**
         * Form fields; a ByteArray or File value among them makes post send the whole map as an
         * encoded multipart body instead of a form map.
         */
        private var params: HashMap<String, Any>? = null
        private var body: ByteArray? = null
        /**
         * When non-null, execute chooses postJson; postJson and postJsonCall throw
         * NullPointerException when it is null.
         */
        private var json: String? = null
        private var url: String? = null
        /**
         * Passed to the client only when sync is false; applyParams also copies url, file path,
         * resolver, data class, tag and the data-ready hook onto it before each call.
         */
        private var callback: RequestCallback<T>? = null
        private var dataReadyBack: DataReadyBack<T>? = null
        private var interceptor: DurationListener? = null
        /**
         * For downloads this is the required target path (empty throws NullPointerException); for
         * other requests it is only sent, URL-encoded, as a header.
         */
        private var filePath: String? = null
        /**
         * Logged in place of url when set, and also the index resolveUrl asks the url builder for,
         * with 0 used when it is null.
         */
        private var tag: Int? = null
        /**
         * forceSave, synSave and considerNetwork reach the client only as "true"/"false" header
         * strings from buildHeaders; resumable is passed straight to download.
         */
        private var forceSave = false
        private var synSave = false
        private var resumable = false
        /**
         * Only its name is used: it picks the ResponseParser resolver and fills the RESOLVER
         * header. When null, a null name is passed to getResolver and no header is sent.
         */
        private var resolverClass: Class<*>? = null
        /**
         * Required by checkParams on every get, post and upload path, and the class the response
         * body is parsed into; downloads, documents and streams do not need it.
         */
        private var dataClass: Class<*>? = null
        private var considerNetwork: Boolean = false
        private var forcePull: Boolean = false
        /**
         * Blocking mode: the result is returned from the Sync method and the callback is not
         * handed to the client. When false the callback goes to the client and public methods
         * return null or a call that is filled later.
         */
        private var sync: Boolean = false

        private var file: File? = null
        private var key: String? = null
        /**
         * Consulted only by resolveUrl, and only when url is null or empty.
         */
        private var urlBuilder: IndexedStringProvider? = null

        /**
         * The three timeouts stay null until set; null means no timeout header is sent for that
         * one.
         */
        private var connectTimeoutMillis: Long? = null
        private var readTimeoutMillis: Long? = null
        private var writeTimeoutMillis: Long? = null

        fun setConnectTimeoutMillis(connectTimeoutMillis: Long): Builder<T> {
            this.connectTimeoutMillis = connectTimeoutMillis
            return this
        }

        fun setUrl(url: String?): Builder<T> {
            this.url = url
            return this
        }

        fun setWriteTimeoutMillis(writeTimeoutMillis: Long): Builder<T> {
            this.writeTimeoutMillis = writeTimeoutMillis
            return this
        }

        /**
         * A null class is ignored, so an earlier choice stays. D is not tied to T; the result type
         * is fixed only by the caller's later casts.
         */
        fun <D> setDataClass(dataClass: Class<D>?): Builder<T> {
            dataClass?.let {
                this.dataClass = it
            }
            return this
        }

        fun setDataReadyBack(dataReadyBack: DataReadyBack<T>): Builder<T> {
            this.dataReadyBack = dataReadyBack
            return this
        }


        /**
         * Offline with sync true gives a DownResponseData with code -100 and false; offline async
         * gives null after checkNetwork has sent onError(-100). On the calling thread the result
         * comes from downLoadSync, which itself returns null in async mode; on the IO path the
         * return is always null.
         */
        fun downLoad(): DownResponseData? {
            if (!checkNetwork()) {
                if (NetInit.isDebug())
                    Logger.debug(
                        ">>>>>>>>>>>>>result>>>>>>>>>onFailure(asyn or syn)===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name
                    )
                if (sync) {
                    return DownResponseData(-100, false, null, null)
                }
                return null
            }
            if (shouldRunSync()) {
                return downLoadSync()
            } else {
                // The launched job is not kept, so this download can be stopped only through the
                // HttpCall placed in the helper's queue, for example by cancelAll.
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    downLoadSync()
                }
                return null
            }
        }

        /**
         * Always returns a JobDownloadCall. Offline it carries a -100 DownResponseData in call2 at
         * once; on the IO path call2 and call are filled later, so a caller reading them right
         * after return may see nothing yet.
         */
        fun downLoadCall(): CallResult<String> {
            val jobHttpCall = JobDownloadCall()
            if (!checkNetwork()) {
                val data = DownResponseData(-100, false, null, null)
                jobHttpCall.call2 = data
                return jobHttpCall
            }
            if (shouldRunSync()) {
                return downLoadWithBindCall(jobHttpCall)
            } else {
                val job = Utils.getGlobalScope().launch(Dispatchers.IO) {

                    downLoadWithBindCall(jobHttpCall)
                }
                // Stored so the caller can cancel the coroutine through the returned object.
                jobHttpCall.job = job
                return jobHttpCall
            }
        }


        /**
         * Runs on whatever thread its caller picked. resolveUrl comes first because both the
         * empty-url check below and the client read the resolved value.
         */
        private fun downLoadSync(): DownResponseData? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>downLoad>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name
                )
            // -109 marks a url that is still empty after resolveUrl; sync mode returns it, async
            // mode reports it to the callback and returns null.
            if (url.isNullOrEmpty()) {
                if (sync) {
                    return DownResponseData(-109, false, null, null)
                } else {
                    callback?.onError(-109, null)
                    return null
                }
            }
            // Unlike an empty url, a missing path throws instead of giving an error code, in both
            // modes.
            if (filePath.isNullOrEmpty()) {
                throw NullPointerException("filePath is null")
            }
            // Runs before the client call so the callback already knows url, path and tag when
            // results arrive.
            applyParams()
            // Downloads send only the request-type header: the data class, flags and timeouts that
            // buildHeaders adds are not sent, and checkParams is not run, so no data class is
            // needed.
            val headersMap = HashMap<String, String>()
            headersMap[HeaderKey.REQUESTTYPE.name] = RequestType.DOWNLOAD.name
            val result: SynResponseData?
            if (sync) {
                // No callback is given here; the listener keeps the helper's queue current so that
                // cancelAll reaches this call while it runs.
                result = client?.download<T>(
                    url!!, headersMap,
                    filePath!!, resumable, sync, null,
                    object : CallListener {
                        override fun onRequestStart(call: HttpCall) {
                            callList.add(call)
                        }

                        override fun onRequestEnd(call: HttpCall) {
                            callList.remove(call)
                        }
                    },
                    interceptor
                )
                // Any non-null result counts as reached: the code becomes SUCCESS's code when
                // result.code equals it, else -108, so a result with any other code gives
                // DownResponseData(-108, true, filePath, result.t). A null result, including when
                // no client was set, gives -102 and false.
                if (result != null) {
                    if (NetInit.isDebug())
                        Logger.debug(
                            ">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "    result:" + filePath
                        )
                    return DownResponseData(
                        if (result.code == ResultCode.SUCCESS.code) ResultCode.SUCCESS.code else -108,
                        true,
                        filePath,
                        result.t
                    )
                } else {
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
                    return DownResponseData(-102, false, null, null)
                }
            } else {
                // Async download: result is assigned but not read; the callback gets the outcome
                // and null is returned.
                result = client?.download(
                    url!!,
                    headersMap,
                    filePath!!,
                    resumable,
                    sync,
                    callback,
                    object : CallListener {
                        override fun onRequestStart(call: HttpCall) {
                            callList.add(call)
                        }

                        override fun onRequestEnd(call: HttpCall) {
                            callList.remove(call)
                        }
                    },
                    interceptor
                )
                return null
            }
        }

        /**
         * Same steps as downLoadSync, but every outcome goes into the given JobDownloadCall, and
         * the listener from wrapDownloadCall records the live HttpCall in it.
         */
        private fun downLoadWithBindCall(jobHttpCall: JobDownloadCall): CallResult<String> {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>downLoadRequestWithBindCall>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name
                )
            if (url.isNullOrEmpty()) {
                if (sync) {
                    val data = DownResponseData(-109, false, null, null)
                    jobHttpCall.call2 = data
                    return jobHttpCall
                } else {
                    // Async mode both notifies the callback with -109 and stores a -109
                    // DownResponseData, so a caller polling call2 sees the same error.
                    callback?.onError(-109, null)
                    val data = DownResponseData(-109, false, null, null)
                    jobHttpCall.call2 = data
                    return jobHttpCall
                }
            }
            if (filePath.isNullOrEmpty()) {
                throw NullPointerException("filePath is null")
            }
            applyParams()
            val headersMap = HashMap<String, String>()
            headersMap[HeaderKey.REQUESTTYPE.name] = RequestType.DOWNLOAD.name
            val result: SynResponseData? = client?.download(
                url!!,
                headersMap,
                filePath!!,
                resumable,
                sync,
                if (sync) null else callback,
                wrapDownloadCall(jobHttpCall),
                interceptor
            )
            // In async mode call2 stays unset here; only call is filled by the listener, and
            // results go to the callback.
            if (!sync) {
                return jobHttpCall
            } else {
                if (result != null) {
                    if (NetInit.isDebug())
                        Logger.debug(
                            ">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "    result:" + filePath
                        )
                    val data = DownResponseData(
                        if (result.code == ResultCode.SUCCESS.code) ResultCode.SUCCESS.code else -108,
                        true,
                        filePath,
                        result.t
                    )
                    // Same code rule as in downLoadSync: SUCCESS's code when result.code matches,
                    // otherwise -108, with true and the target path.
                    jobHttpCall.call2 = data
                } else {
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
                    val data = DownResponseData(-102, false, null, null)
                    jobHttpCall.call2 = data
                }
                return jobHttpCall
            }
        }

        /**
         * Unlike most senders it does not check connectivity first, and no data class is required.
         * The parsed Document is returned only when this runs on the calling thread with sync
         * true.
         */
        fun getDocument(): Document? {
            if (shouldRunSync()) {
                return getDocumentSync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    getDocumentSync()
                }
                return null
            }
        }

        private fun getDocumentSync(): Document? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>getDocument>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name
                )
            // An empty url throws here instead of reporting an error code to the callback.
            if (url.isNullOrEmpty()) {
                throw NullPointerException("URL is null")
            }
            // The callback is set up directly instead of through applyParams, so resolver, data
            // class, tag and the data-ready hook are not passed for document requests.
            callback?.setUrl(url)
            callback?.setRequestType(RequestType.DOCUMENT)
            val headersMap = HashMap<String, String>()
            headersMap[HeaderKey.REQUESTTYPE.name] = RequestType.DOCUMENT.name
            // params go to the client as given; only the request-type header is sent, so no flags
            // or timeouts.
            val result: SynResponseData? = client?.get(
                url!!,
                headersMap,
                params,
                sync,
                if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                },
                interceptor
            )
            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    if (responseBody != null) {
                        val inputStream = responseBody.byteStream()
                        // use closes the byte stream once XmlParser.parse returns or throws; a
                        // parse exception is not caught here and reaches the caller.
                        val document = inputStream.use { XmlParser.parse(it) }
                        if (NetInit.isDebug())
                            Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result: document")
                        return document
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
                // A sync failure (null result or no body) gives null with only a log line; no
                // callback is invoked here.
                return null
            }
            return null
        }

        /**
         * Same dispatch as getDocument, also without a connectivity check; on the IO path the
         * stream is produced and dropped.
         */
        fun getInputStream(): InputStream? {
            if (shouldRunSync()) {
                return getInputStreamSync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    getInputStreamSync()
                }
                return null
            }
        }

        private fun getInputStreamSync(): InputStream? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>getInputStream>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name
                )
            if (url.isNullOrEmpty()) {
                throw NullPointerException("URL is null")
            }
            callback?.setUrl(url)
            callback?.setRequestType(RequestType.INPUTSTREAM)
            val headersMap = HashMap<String, String>()
            headersMap[HeaderKey.REQUESTTYPE.name] = RequestType.INPUTSTREAM.name
            val result: SynResponseData? = client?.get(
                url!!,
                headersMap,
                params,
                sync,
                if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                },
                interceptor
            )
            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    if (responseBody != null) {
                        if (NetInit.isDebug())
                            Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result: inputStream")
                        // The stream is returned open and nothing here closes it, so the caller
                        // owns it and must close it.
                        return responseBody.byteStream()
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null
        }


        /**
         * Null leaves the flag unchanged. The value reaches the client only as the FORCEPULL
         * header string, so true is sent as "true".
         */
        fun setForcePull(forcePull: Boolean?): Builder<T> {
            forcePull?.let {
                this.forcePull = it
            }
            return this
        }

        /**
         * The parsed value is returned only on the sync path. The async path and the offline case
         * return null, and any result reaches the callback instead.
         */
        // The result type is the caller's (Java infers it from the assignment, Kotlin from a cast).
        fun <R> get(): R? {
            // Offline returns null; when sync is false checkNetwork has already sent onError(-100)
            // to the callback.
            if (!checkNetwork()) {
                return null
            }
            if (shouldRunSync()) {
                //在主线程或原子线程
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>get>>>>>>>>>===just getRequest, Thread=" + Thread.currentThread().name)
                // getSync returns T?; the cast to R is unchecked, so a mismatched R fails only
                // where the caller uses the value.
                return getSync() as R?
            } else {
                //在子线程队列
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>get>>>>>>>>>===async getRequest, Thread=" + Thread.currentThread().name)
                    getSync()
                }
            }

            return null
        }

        /**
         * resolveUrl must run before checkParams, because a url that only the url builder supplies
         * would otherwise fail the empty-url check. checkParams throws NullPointerException for an
         * empty url or a missing data class.
         */
        private fun getSync(): T? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>get>>>>>>>>>===" + (tag ?: url) + "  " + (params
                        ?: ""
                        ) + ", Thread=" + Thread.currentThread().name
                )
            checkParams(true)
            applyParams()
            val headersMap = buildHeaders()
            // url!! holds because checkParams rejected null and empty urls. When sync is false the
            // callback is passed and the client's result is not used below.
            val result: SynResponseData? = client?.get(
                url!!, headersMap, params, sync,
                if (sync) null else callback, object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                }, interceptor
            )
            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    val bean: Any? = if (responseBody != null) {
                        try {
                            // A non-null result.extra is used as is and the body is not read;
                            // otherwise the resolver named by resolverClass parses the body bytes
                            // into dataClass.
                            val data = result.extra ?: ResponseParser.getResolver(resolverClass?.name)
                                .parse(dataClass, responseBody.bytes())
                            if (NetInit.isDebug())
                                Logger.debug(
                                    ">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result:" + JsonUtils.getGson()
                                        .toJson(data)
                                )
                            data
                        } catch (e: Exception) {
                            // Parse errors are printed and swallowed, so a bad body looks the same
                            // to the caller as a missing one: null.
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                    if (bean != null) {
                        return bean as T
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null
        }

        /**
         * Always returns the JobHttpCall from newHttpCall. Offline nothing in it is filled, so its
         * data is null; on the IO path call3 is set when the coroutine finishes, and data read
         * before then is null but can succeed later because null is not cached.
         */
        fun getCall(): CallResult<T> {
            val jobHttpCall = newHttpCall()
            if (!checkNetwork()) {
                return jobHttpCall
            }
            if (shouldRunSync()) {
                //在主线程或原子线程
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>get>>>>>>>>>===just getCallRequest, Thread=" + Thread.currentThread().name)
                return  getCallSync(jobHttpCall)
            } else {
                //在子线程队列
                val job = Utils.getGlobalScope().launch(Dispatchers.IO) {
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>get>>>>>>>>>===async getCallRequest, Thread=" + Thread.currentThread().name)
                    getCallSync(jobHttpCall)
                }
                jobHttpCall.job = job
                return jobHttpCall
            }
        }

        /**
         * Does not parse: it stores the client's SynResponseData in call3, and parsing happens
         * only when data is read. The same steps as getSync run before the client call.
         */
        private fun getCallSync(jobHttpCall: JobHttpCall<T>): CallResult<T> {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>getCall>>>>>>>>>===" + (tag ?: url) + "  " + (params
                        ?: ""
                        ) + ", Thread=" + Thread.currentThread().name
                )
            checkParams(true)
            applyParams()
            val headersMap = buildHeaders()
            val result: SynResponseData? = client?.get(
                url!!,
                headersMap,
                params,
                sync,
                if (sync) null else callback,
                wrapCall(jobHttpCall),
                interceptor
            )
            jobHttpCall.call3 = result
            return jobHttpCall
        }


        /**
         * Null keeps the current mode; the value also steers shouldRunSync.
         */
        fun setSync(sync: Boolean?): Builder<T> {
            sync?.let {
                this.sync = it
            }
            return this
        }

        fun setSynSave(synSave: Boolean?): Builder<T> {
            synSave?.let {
                this.synSave = it
            }
            return this

        }

        /**
         * Sets all three at once; a later single setter overrides only its own, so
         * setTimeoutMillis(10000) then setReadTimeoutMillis(30000) sends 10000, 30000 and 10000
         * for connect, read and write.
         */
        fun setTimeoutMillis(millis: Long): Builder<T> {
            this.connectTimeoutMillis = millis
            this.readTimeoutMillis = millis
            this.writeTimeoutMillis = millis
            return this
        }

        /**
         * Form post; postSync picks the real form: null params fall back to a byte post, and
         * binary values to a multipart byte post.
         */
        fun post(): T? {
            if (!checkNetwork()) {
                return null
            }
            if (shouldRunSync()) {
                return postSync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    postSync()
                }
                return null
            }
        }

        /**
         * Same dispatch as post, sending only the byte body; params are not sent on this path.
         */
        fun postByteArray(): T? {
            if (!checkNetwork()) {
                return null
            }
            if (shouldRunSync()) {
                return postByteArraySync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    postByteArraySync()
                }
                return null
            }
        }

        /**
         * Same JobHttpCall behaviour as getCall: an unfilled call when offline, call3 filled later
         * on the IO path.
         */
        fun postByteArrayCall(): CallResult<T> {
            val jobHttpCall = newHttpCall()
            if (!checkNetwork()) {
                return jobHttpCall
            }
            if (shouldRunSync()) {
               return postByteArrayCallSync(jobHttpCall)
            } else {
                val job = Utils.getGlobalScope().launch(Dispatchers.IO) {
                    postByteArrayCallSync(jobHttpCall)
                }
                jobHttpCall.job = job
                return jobHttpCall
            }
        }

        /**
         * Returns the same kind of call as getCall; postCallSync may reroute to the byte-array
         * path, which fills the call the same way.
         */
        fun postCall(): CallResult<T> {
            val jobHttpCall = newHttpCall()
            if (!checkNetwork()) {
                return jobHttpCall
            }
            if (shouldRunSync()) {
                //在主线程或原子线程
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>post>>>>>>>>>===sync postRequestWithBindCall, Thread=" + Thread.currentThread().name)
                return  postCallSync(jobHttpCall)
            } else {
                //在子线程队列
                val job = Utils.getGlobalScope().launch(Dispatchers.IO) {
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>post>>>>>>>>>===async postRequestWithBindCall, Thread=" + Thread.currentThread().name)
                    postCallSync(jobHttpCall)
                }
                jobHttpCall.job = job
                return jobHttpCall
            }
        }

        /**
         * json must be set, or postJsonSync throws NullPointerException with the message "json is
         * null".
         */
        fun postJson(): T? {
            if (!checkNetwork()) {
                return null
            }
            if (shouldRunSync()) {
                return postJsonSync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    postJsonSync()
                }
                return null
            }
        }

        fun postJsonCall(): CallResult<T> {
            val jobHttpCall = newHttpCall()
            if (!checkNetwork()) {
                return jobHttpCall
            }
            if (shouldRunSync()) {
                return postJsonCallSync(jobHttpCall)
            } else {
                val job = Utils.getGlobalScope().launch(Dispatchers.IO) {
                    postJsonCallSync(jobHttpCall)
                }
                jobHttpCall.job = job
                return jobHttpCall
            }
        }


        /**
         * checkParams runs before the params test, so url and data class are required on every
         * route; the byte route then repeats resolveUrl and checkParams.
         */
        private fun postCallSync(jobHttpCall: JobHttpCall<T>): CallResult<T> {
            resolveUrl()
            checkParams(true)
            val httpCall: SynResponseData?
            // With no form params the body is posted (an unset body as an empty one).
            if (params == null) return postByteArrayCallSync(jobHttpCall)
            Objects.requireNonNull(params, "Params is null")
            // Any ByteArray or File value among params turns the whole map into an encoded body;
            // setBody stores it in the builder, replacing any earlier body.
            val multipartBody = buildMultipartBody()
            if (multipartBody != null) {
                setBody(multipartBody)
              return  postByteArrayCallSync(jobHttpCall)
            }

            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>post>>>>>>>>>===" + (tag ?: url) + "   " + (params
                    ?: ""
                    ) + ", Thread=" + Thread.currentThread().name)
            // Plain form route: no value is binary, so params go to the client's post as a map.
            applyParams()
            val headersMap = buildHeaders()
            httpCall = client?.post(
                url!!, headersMap, params, sync,
                if (sync) null else callback, wrapCall(jobHttpCall), interceptor
            )
            jobHttpCall.call3 = httpCall
            return jobHttpCall
        }

        /**
         * Mirrors postCallSync but returns the parsed bean on the sync path. Unlike getSync, a
         * parse that yields null is returned directly without the failure log.
         */
        private fun postSync(): T? {
            resolveUrl()
            checkParams(true)
            var result: SynResponseData?
            if (params == null) return postByteArraySync()
            Objects.requireNonNull(params, "Params is null")

            // For example params holding a String and a File make this non-null and the request
            // goes out as postByteArraySync; params of only Strings give null and continue below.
            val multipartBody = buildMultipartBody()
            if (multipartBody != null) {
                setBody(multipartBody)
                return postByteArraySync()
            }

            if (NetInit.isDebug())
                Logger.debug(
                    ">>>>>>>>>>>>>post>>>>>>>>>===" + (tag ?: url) + "   " + (params
                        ?: ""
                        ) + ", Thread=" + Thread.currentThread().name
                )
            applyParams()
            val headersMap = buildHeaders()
            result = client?.post(
                url!!, headersMap, params, sync, if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                }, interceptor
            )

            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    if (responseBody != null) {
                        try {
                            val bean = result.extra ?: ResponseParser.getResolver(resolverClass?.name)
                                .parse(dataClass, responseBody.bytes())
                            if (NetInit.isDebug())
                                Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "  result:" + JsonUtils.getGson()
                                    .toJson(bean))
                            return bean as T?
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null
        }

        /**
         * Unlike postSync, params are neither sent nor checked for binary values here; only body
         * goes out.
         */
        private fun postByteArraySync(): T? {
            resolveUrl()
            var result: SynResponseData?
            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>postByteArray>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name)
            checkParams(true)
            // Writes an empty array into the builder so body!! below holds; the field stays
            // non-null afterwards, so execute will later pick the byte path on this builder.
            if (body == null) {
                body = "".toByteArray()
            }
            applyParams()
            val headersMap = buildHeaders()
            result = client?.postByteArray(url!!,
                headersMap,
                body!!,
                sync,
                if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                },
                interceptor
            )
            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    if (responseBody != null) {
                        try {
                            val bean = result.extra ?: ResponseParser.getResolver(resolverClass?.name)
                                .parse(dataClass, responseBody.bytes())
                            if (NetInit.isDebug())
                                Logger.debug(
                                    ">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result:" + JsonUtils.getGson()
                                        .toJson(bean)
                                )
                            return bean as T?
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null

        }

        /**
         * Reached from postByteArrayCall and from the null-params and multipart routes of
         * postCallSync; stores the raw result in call3 for lazy parsing.
         */
        private fun postByteArrayCallSync(jobHttpCall: JobHttpCall<T>): CallResult<T> {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>postByteArray>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name)
            checkParams(true)
            if (body == null) {
                body = "".toByteArray()
            }
            applyParams()
            val headersMap = buildHeaders()
            val result: SynResponseData? = client?.postByteArray(
                url!!, headersMap,
                body!!, sync,
                if (sync) null else callback,
                wrapCall(jobHttpCall), interceptor
            )
            jobHttpCall.call3 = result
            return jobHttpCall
        }

        /**
         * json is sent as a string; checkParams still requires a data class because the reply is
         * parsed into it.
         */
        private fun postJsonSync(): T? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>postJson>>>>>>>>>===" + (tag ?: url) + "   " + (json
                    ?: ""
                    ) + ", Thread=" + Thread.currentThread().name)
            checkParams(true)
            var result: SynResponseData?
            Objects.requireNonNull(json, "json is null")
            // The requireNonNull above throws with "json is null" before any callback setup, so
            // json!! below holds.
            applyParams()
            val headersMap = buildHeaders()
            result = client?.postJson(url!!, headersMap,
                json!!, sync,
                if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                },
                interceptor
            )
            if (sync) {
                if (result != null) {
                    val responseBody = result.responseBody
                    if (responseBody != null) {
                        try {
                            val bean = result.extra ?: ResponseParser.getResolver(resolverClass?.name)
                                .parse(dataClass, responseBody.bytes())
                            if (NetInit.isDebug())
                                Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result:" + JsonUtils.getGson()
                                    .toJson(bean))
                            return bean as T?
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null

        }

        /**
         * Call variant of postJsonSync: same checks, and the raw result goes into call3 instead of
         * being parsed.
         */
        private fun postJsonCallSync(jobHttpCall: JobHttpCall<T>): CallResult<T> {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>postJson>>>>>>>>>===" + (tag ?: url) + "   " + (json
                    ?: ""
                    ) + ", Thread=" + Thread.currentThread().name)
            checkParams(true)
            val result: SynResponseData?
            Objects.requireNonNull(json, "json is null")
            applyParams()
            val headersMap = buildHeaders()
            result = client?.postJson(url!!, headersMap, json!!, sync,
                if (sync) null else callback, wrapCall(jobHttpCall),
                interceptor
            )
            // In async mode this is whatever the client returned for a non-blocking request;
            // reading data parses it only if it has a body.
            jobHttpCall.call3 = result
            return jobHttpCall
        }


        fun setResumable(resumable: Boolean?): Builder<T> {
            resumable?.let {
                this.resumable = it
            }
            return this
        }

        /**
         * Same dispatch as post. The upload needs url, data class and file; params and key are
         * passed to the client even when null.
         */
        fun upload(): T? {
            return if (!checkNetwork()) {
                null
            } else if (shouldRunSync()) {
                uploadSync()
            } else {
                Utils.getGlobalScope().launch(Dispatchers.IO) {
                    uploadSync()
                }
                null
            }
        }

        private fun uploadSync(): T? {
            resolveUrl()
            if (NetInit.isDebug())
                Logger.debug(">>>>>>>>>>>>>upload>>>>>>>>>===" + (tag ?: url) + ", Thread=" + Thread.currentThread().name)
            checkParams(true)
            // The file is checked after url and data class, so a missing url is reported first.
            Objects.requireNonNull(file, "File is null")
            var result: SynResponseData? = null
            applyParams()
            val headersMap = buildHeaders()
            result = client?.upload(
                url!!,
                headersMap,
                params,
                sync,
                key,
                file!!,
                if (sync) null else callback,
                object : CallListener {
                    override fun onRequestStart(call: HttpCall) {
                        callList.add(call)
                    }

                    override fun onRequestEnd(call: HttpCall) {
                        callList.remove(call)
                    }
                },
                interceptor
            )
            // Parsing happens only for a sync call with a non-null result; async mode and a null
            // result return null without a log line.
            if (sync && result != null) {
                val responseBody = result.responseBody
                if (responseBody != null) {
                    try {
                        val bean = result.extra ?: ResponseParser.getResolver(resolverClass?.name)
                            .parse(dataClass, responseBody.bytes())
                        if (NetInit.isDebug())
                            Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag ?: url) + "   result:" + JsonUtils.getGson()
                                .toJson(bean))
                        return bean as T?
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(syn)===" + (tag ?: url) + "")
            }
            return null
        }

        /**
         * A non-null body makes execute choose postByteArray unless json is also set.
         */
        fun setBody(body: ByteArray?): Builder<T> {
            this.body = body
            return this
        }

        /**
         * The cast is checked at runtime only against RequestCallback; the type argument is not
         * checked.
         */
        fun setCallback(callback: HttpCallback<*>?): Builder<T> {
            @Suppress("UNCHECKED_CAST")
            this.callback = callback as RequestCallback<T>?
            return this
        }

        fun setFile(file: File): Builder<T> {
            this.file = file
            return this
        }

        fun setKey(key: String): Builder<T> {
            this.key = key
            return this
        }

        fun setUrlBuilder(urlBuilder: IndexedStringProvider): Builder<T> {
            this.urlBuilder = urlBuilder
            return this
        }

        fun setReadTimeoutMillis(readTimeoutMillis: Long): Builder<T> {
            this.readTimeoutMillis = readTimeoutMillis
            return this
        }

        fun setInterceptor(interceptor: DurationListener?): Builder<T> {
            this.interceptor = interceptor
            return this
        }

        fun <R> setResolverClass(resolverClass: Class<R>?): Builder<T> {
            resolverClass?.let {
                this.resolverClass = it
            }
            return this
        }

        fun setTag(tag: Int?): Builder<T> {
            this.tag = tag
            return this
        }

        fun setJson(json: String?): Builder<T> {
            this.json = json
            return this
        }

        fun setParams(params: HashMap<String, Any>?): Builder<T> {
            this.params = params
            return this
        }

        fun setFilePath(filePath: String?): Builder<T> {
            this.filePath = filePath
            return this
        }

        fun setForceSave(forceSave: Boolean?): Builder<T> {
            forceSave?.let {
                this.forceSave = it
            }
            return this
        }

        fun setConsiderNetwork(considerNetwork: Boolean?): Builder<T> {
            considerNetwork?.let {
                this.considerNetwork = it
            }
            return this
        }

        // The same settings under the names callers use. A request code, protocol or action id is
        // the Int tag; a cache file, path or key is the file path; a duration listener is the
        // interceptor; post data is the byte body; request params that build the url for the tag
        // are the url builder. The chains' Boolean request flag (and forcing a refresh or skipping
        // the cache) is forcePull, while using the cache is its negation. A blocking request is
        // sync; an async one, or one whose callback is wanted on the main thread (the client's
        // async callbacks arrive there), is not.
        fun <D> setResponseClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> responseClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> setResponseType(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> responseType(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> setTargetClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> targetClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> setResultClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> resultClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> setBodyClass(dataClass: Class<D>?) = setDataClass(dataClass)
        fun <D> parseAs(dataClass: Class<D>?) = setDataClass(dataClass)
        fun url(url: String?) = setUrl(url)
        fun setParams(url: String?) = setUrl(url)
        fun setRequestCode(tag: Int?) = setTag(tag)
        fun requestCode(tag: Int?) = setTag(tag)
        fun setRequestTag(tag: Int?) = setTag(tag)
        fun requestTag(tag: Int?) = setTag(tag)
        fun tag(tag: Int?) = setTag(tag)
        fun setProtocol(tag: Int?) = setTag(tag)
        fun protocol(tag: Int?) = setTag(tag)
        fun setProtocolId(tag: Int?) = setTag(tag)
        fun protocolId(tag: Int?) = setTag(tag)
        fun setProtocolCode(tag: Int?) = setTag(tag)
        fun setActionId(tag: Int?) = setTag(tag)
        fun setMethodId(tag: Int?) = setTag(tag)
        fun setCmd(tag: Int?) = setTag(tag)
        fun callback(callback: HttpCallback<*>?) = setCallback(callback)
        fun listener(callback: HttpCallback<*>?) = setCallback(callback)
        fun setListener(callback: HttpCallback<*>?) = setCallback(callback)
        fun pull(callback: HttpCallback<*>?) = setCallback(callback)
        fun enqueue(callback: HttpCallback<*>?) = setCallback(callback)
        fun <R> setResolver(resolverClass: Class<R>?) = setResolverClass(resolverClass)
        fun <R> resolver(resolverClass: Class<R>?) = setResolverClass(resolverClass)
        fun setFlag(flag: Boolean?) = setForcePull(flag)
        fun flag(flag: Boolean?) = setForcePull(flag)
        fun setRequestFlag(flag: Boolean?) = setForcePull(flag)
        fun withFlag(flag: Boolean?) = setForcePull(flag)
        fun setOption(flag: Boolean?) = setForcePull(flag)
        fun withOption(flag: Boolean?) = setForcePull(flag)
        fun setNeedSign(flag: Boolean?) = setForcePull(flag)
        fun checkLogin(flag: Boolean?) = setForcePull(flag)
        fun setNeedLogin(flag: Boolean?) = setForcePull(flag)
        fun setAutoLogin(flag: Boolean?) = setForcePull(flag)
        fun setSilent(flag: Boolean?) = setForcePull(flag)
        fun silent(flag: Boolean?) = setForcePull(flag)
        fun ignoreError(flag: Boolean?) = setForcePull(flag)
        fun setEnabled(flag: Boolean?) = setForcePull(flag)
        fun setDefaultValue(flag: Boolean?) = setForcePull(flag)
        fun forceRefresh(forcePull: Boolean?) = setForcePull(forcePull)
        fun setForceRefresh(forcePull: Boolean?) = setForcePull(forcePull)
        fun forceNetwork(forcePull: Boolean?) = setForcePull(forcePull)
        fun forceRequest(forcePull: Boolean?) = setForcePull(forcePull)
        fun ignoreCache(forcePull: Boolean?) = setForcePull(forcePull)
        fun setIgnoreCache(forcePull: Boolean?) = setForcePull(forcePull)
        fun setNoCache(forcePull: Boolean?) = setForcePull(forcePull)
        fun disposeCache(forcePull: Boolean?) = setForcePull(forcePull)
        /**
         * null?.not() stays null, so setUseCache(null) leaves forcePull unchanged, while
         * setUseCache(true) sets forcePull to false.
         */
        fun setUseCache(useCache: Boolean?) = setForcePull(useCache?.not())
        fun useCache(useCache: Boolean?) = setForcePull(useCache?.not())
        fun setCacheable(useCache: Boolean?) = setForcePull(useCache?.not())
        fun sync(sync: Boolean?) = setSync(sync)
        fun setBlocking(sync: Boolean?) = setSync(sync)
        /**
         * setAsync(true) sets sync to false; setAsync(null) keeps the current mode.
         */
        fun setAsync(async: Boolean?) = setSync(async?.not())
        fun setCallbackOnMain(onMain: Boolean?) = setSync(onMain?.not())
        fun saveToCache(synSave: Boolean?) = setSynSave(synSave)
        fun setCacheFile(filePath: String?) = setFilePath(filePath)
        fun cacheFile(filePath: String?) = setFilePath(filePath)
        fun setCachePath(filePath: String?) = setFilePath(filePath)
        fun cachePath(filePath: String?) = setFilePath(filePath)
        fun setCacheFilePath(filePath: String?) = setFilePath(filePath)
        fun cacheFilePath(filePath: String?) = setFilePath(filePath)
        fun setCacheKey(filePath: String?) = setFilePath(filePath)
        fun setDurationListener(listener: DurationListener?) = setInterceptor(listener)
        fun durationListener(listener: DurationListener?) = setInterceptor(listener)
        fun setPostData(body: ByteArray?) = setBody(body)
        fun body(body: ByteArray?) = setBody(body)
        /**
         * Chosen by argument type: a map here becomes form params, while body(ByteArray) sets the
         * raw body.
         */
        fun body(params: HashMap<String, Any>?) = setParams(params)
        /**
         * Kotlin's toByteArray() encodes as UTF-8, so a non-ASCII character such as "é" becomes
         * two bytes.
         */
        fun setBody(body: String) = setBody(body.toByteArray())
        fun setJsonBody(json: String?) = setJson(json)
        fun setFormParams(params: HashMap<String, Any>?) = setParams(params)
        fun params(urlBuilder: IndexedStringProvider) = setUrlBuilder(urlBuilder)

        /**
         * Sends in the form the settings imply: a JSON body is posted as JSON, a byte body as
         * bytes, and anything else is a GET (params go into the query). The result is returned as
         * get() returns it: only on the sync path.
         */
        fun <R> execute(): R? =
            (if (json != null) postJson() else if (body != null) postByteArray() else get<T>()) as R?
        fun <R> request(): R? = execute()
        /**
         * These aliases all behave as execute, including postAsync, which may still send a GET
         * when neither json nor body is set.
         */
        fun <R> send(): R? = execute()
        fun <R> startAsync(): R? = execute()
        fun <R> postAsync(): R? = execute()
        fun <R> executePost(): R? = execute()
        /**
         * executeGet always sends a GET regardless of json and body; executeFormPost always goes
         * through post.
         */
        fun <R> executeGet(): R? = get()
        fun executeFormPost(): T? = post()

        /**
         * Copies builder settings onto the callback. Resolver and data class are set only when
         * non-null, so a callback that already holds them keeps them. Must run before the client
         * call so the callback is ready when results arrive.
         */
        private fun applyParams() {
            callback?.setUrl(url)
            callback?.setFilePath(filePath)
            resolverClass?.let {
                callback?.setResolver(it.name)
            }
            dataClass?.let {
                callback?.setDataClass(it)
            }
            callback?.setTag(tag)
            callback?.setDataReadyBack(dataReadyBack)
        }

        /**
         * Writes the built url into the field, so a later send on the same builder reuses it and
         * does not ask the url builder again. With url null and tag 3 the url becomes
         * urlBuilder.getString(3); with tag null index 0 is asked.
         */
        private fun resolveUrl() {
            if (url.isNullOrEmpty()) {
                if (urlBuilder != null) {
                    url = urlBuilder?.getString(tag ?: 0)
                    if (NetInit.isDebug())
                        Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>UrlBuilder build===" + url + ", Thread=" + Thread.currentThread().name)
                }
            }
        }

        /**
         * Two passes: the first looks for any binary value, the second converts every entry, text
         * and binary alike, to a RequestParam in the map's iteration order, which for a HashMap is
         * not insertion order. Null params or no binary value give null.
         */
        private fun buildMultipartBody(): ByteArray? {
            var multipart = false
            val oldParams = params
            if (oldParams != null) {
                for ((k, v) in oldParams.entries) {
                    if (v is ByteArray || v is File) {
                        multipart = true
                        break
                    }
                }
                if (multipart) {
                    val newParams: MutableList<HttpParamUtils.RequestParam> = mutableListOf()
                    for ((k, v) in oldParams.entries) {
                        // The cast only restates the map's non-null Any value type.
                        val newParam = HttpParamUtils.RequestParam(k, v as Any)
                        newParams.add(newParam)
                    }
                    return HttpParamUtils.encodeParams(newParams)
                } else {
                    return null
                }
            }
            return null
        }

        /**
         * Throws NullPointerException with a message instead of returning a flag; every caller
         * shown passes true.
         */
        private fun checkParams(checkUrl: Boolean) {
            if (checkUrl) {
                if (url.isNullOrEmpty()) {
                    throw NullPointerException("URL is null")
                }
            }
            // buildHeaders reads dataClass!!, so this check must run before it on every path that
            // builds headers.
            Objects.requireNonNull(dataClass, "DataClass is null")
        }

        /**
         * In sync mode nothing is reported and the caller just sees null or an empty call; async
         * mode sends onError(-100, null) here, once per send.
         */
        private fun checkNetwork(): Boolean {
            if (!NetworkUtils.isConnected()) {
                if (NetInit.isDebug())
                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onFailure(asyn or syn) commonCheckNetwork===" + (tag ?: url) + "")
                if (sync) {
                } else {
                    callback?.onError(-100, null)
                }
                return false
            }
            return true
        }

        /**
         * Settings travel to the client as string headers keyed by HeaderKey enum names. The four
         * Boolean flags are always present as "true" or "false"; resolver, file path and timeouts
         * only when set.
         */
        private fun buildHeaders(): HashMap<String, String> {
            val headers = HashMap<String, String>()
            if (resolverClass != null) headers[HeaderKey.RESOLVER.name] =
                resolverClass!!.name
            headers[HeaderKey.DATACLASS.name] =
                dataClass!!.name
            // Encoded with URLEncoder as form encoding, so a path "/a b" is sent as "%2Fa+b".
            if (filePath != null) headers[HeaderKey.FILEPATH.name] =
                URLEncoder.encode(filePath, "UTF-8")
            headers[HeaderKey.CONSIDERNETWORK.name] = considerNetwork.toString()
            headers[HeaderKey.FORCEPULL.name] = forcePull.toString()
            headers[HeaderKey.FORCESAVE.name] = forceSave.toString()
            headers[HeaderKey.SYNSAVE.name] = synSave.toString()
            connectTimeoutMillis?.let {
                headers[HeaderKey.CONNECTTIMEOUTMILLIS.name] = it.toString()
            }
            readTimeoutMillis?.let {
                headers[HeaderKey.READTIMEOUTMILLIS.name] = it.toString()
            }
            writeTimeoutMillis?.let {
                headers[HeaderKey.WRITETIMEOUTMILLIS.name] = it.toString()
            }
            return headers
        }

        /**
         * sync为true或者不sync但url不为null 或 不sync但不在主线程 return true
         */
        private fun shouldRunSync(): Boolean {
            // sync true gives true. sync false with a set url gives true, so the Sync method runs
            // on the calling thread with sync still false and hands the callback to the client.
            // sync false with an empty url gives false on the main thread, so the work is launched
            // on IO where resolveUrl may build the url, and true on any other thread.
            if (sync) {
                //true
            } else if (url.isNullOrEmpty()) {
                //主线程会阻塞，子线程不会
                if (isMainThread()) {
                    return false
                }
            }
            return true
        }


        /**
         * Looper.isCurrentThread compares the main looper's thread with the calling thread.
         */
        private fun isMainThread(): Boolean {
            return Looper.getMainLooper().isCurrentThread
        }

        /**
         * An anonymous JobHttpCall whose data getter parses call3 with this builder's resolver and
         * data class as they are when data is first read, not as they were when the request was
         * sent.
         */
        private fun newHttpCall(): JobHttpCall<T> {
            return object : JobHttpCall<T>() {
                /**
                 * Holds the first non-null parse; read and written without synchronization.
                 */
                private var parsed: T? = null

                /**
                 * The body can be read only once, so the first successful parse is kept and later
                 * reads of data return it. Returns null when there is no response body or when
                 * parsing throws; a null result is not kept.
                 */
                override val data: T?
                    get() {
                        if (parsed != null) return parsed
                        var bean: T? = null
                        val responseBody = call3?.responseBody
                        if (responseBody != null) {
                            try {
                                // extra takes precedence over the body, as in the Sync methods,
                                // and then the body is not read.
                                val response =
                                    call3?.extra ?: ResponseParser.getResolver(resolverClass?.name)
                                        .parse(dataClass, responseBody.bytes())
                                if (NetInit.isDebug())
                                    Logger.debug(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===" + (tag
                                        ?: url) + "   result:" + JsonUtils.getGson().toJson(response)
                                    )
                                bean = response as T
                                parsed = bean
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        return bean

                    }

            }
        }

        /**
         * Besides the queue bookkeeping, stores the live HttpCall in jobHttpCall.call at start so
         * the returned object can reach it; onRequestEnd leaves that field set.
         */
        private fun wrapCall(jobHttpCall: JobHttpCall<T>): CallListener {
           return object : CallListener {
               override fun onRequestStart(call: HttpCall) {
                   jobHttpCall.call = call
                   callList.add(call)
               }

               override fun onRequestEnd(call: HttpCall) {
                   callList.remove(call)
               }
           }
        }

        /**
         * Download counterpart of wrapCall: the same start and end steps applied to a
         * JobDownloadCall.
         */
        private fun wrapDownloadCall(jobHttpCall: JobDownloadCall): CallListener {
            return object : CallListener{
                override fun onRequestStart(call: HttpCall) {
                    jobHttpCall.call = call
                    callList.add(call)
                }

                override fun onRequestEnd(call: HttpCall) {
                    callList.remove(call)
                }

            }
        }

    }

    companion object {

        /**
         * One client for all helpers and builders. Builders call it through ?., so before
         * setClient every request gets a null result: sync downloads give -102, sync gets and
         * posts return null.
         */
        private var client: HttpClient? = null


        /**
         * A fresh helper with its own queue, so cancelAll on it leaves other helpers' calls alone.
         */
        fun newInstance(): HttpHelper {
            return HttpHelper()
        }

        fun create(): HttpHelper = newInstance()

        /** The helper shared by callers that do not cancel their requests as a group. */
        private val shared: HttpHelper by lazy { HttpHelper() }

        /**
         * Returns the same lazily created helper each time; lazy's default mode synchronizes the
         * first creation, so all threads share one instance.
         */
        fun getClient(): HttpHelper = shared

        fun getInstance(): HttpHelper = shared

        /**
         * Null when no client has been set.
         */
        fun getOkHttpClient(): OkHttpClient? {
            return client?.getClient()
        }

        /**
         * Replaces the client for all later requests, including builders already created, since
         * they read this field only at send time.
         */
        fun setClient( client: HttpClient?) {
            this.client = client
        }
    }
}
