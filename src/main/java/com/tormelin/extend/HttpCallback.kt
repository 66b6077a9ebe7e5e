/*
 * Turns the generic RequestCallback events into two abstract hooks, onPulled for a result and
 * onError for a failure, which subclasses implement. The setters store request settings that the
 * result methods read later. onSuccess picks its path by mRequestType: a parsed XML document, the
 * open byte stream, or bytes parsed through a cached result or the named resolver into mClazz.
 * Every success goes to mDataReadyBack on a NetExecutors thread and to onPulled. Body or parse
 * problems report -108, and transport failures report -102.
 */
package com.tormelin.extend

import android.text.TextUtils
import app.net.call.ApiResponse
import app.net.call.DataReadyBack
import app.net.call.HttpCall
import app.net.call.RequestCallback
import com.tormelin.net.utils.JsonUtils
import com.tormelin.net.utils.Logger
import com.tormelin.net.utils.NetExecutors
import com.google.gson.Gson
import parser.ResponseParser
import okhttp3.ResponseBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class HttpCallback<T> : RequestCallback<T> {

    /**
     * When mTag is set, it replaces mUrl as the label in every log line.
     */
    var mUrl: String? = null
    var mDataReadyBack: DataReadyBack<T>? = null
    var mTag: Int? = null
    var mResolverName: String? = null
    /**
     * This is the target class passed to the parser with the body bytes. It stays null until
     * setDataClass is called.
     */
    var mClazz: Class<*>? = null

    ///是否返回inputStream，设置后生效
    var mRequestType: RequestType? = null
    /**
     * This is the second argument of every onDataReady call. In onDownSuccess it is separate from
     * the downloaded path that becomes the result.
     */
    var mFilePath: String? = null

    final override fun setUrl(mUrl: String?) {
        this.mUrl = mUrl
    }

    /**
     * result 类型必须是RequestType里的
     */
    final override fun setRequestType(mRequestType: RequestType?) {
        this.mRequestType = mRequestType
    }

    override fun setDataReadyBack(mDataReadyBack: DataReadyBack<T>?) {
        this.mDataReadyBack = mDataReadyBack
    }

    final override fun setResolver(resolverName: String) {
        mResolverName = resolverName
    }

    final override fun setTag(mTag: Int?) {
        this.mTag = mTag
    }

    final override fun setFilePath(mFilePath: String?) {
        this.mFilePath = mFilePath
    }

    final override fun onSuccess(response: ApiResponse<ResponseBody>?) {
        val responseBody = response?.body
        if (responseBody == null) {
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:responseBody is null")
            }
            onError(-108, null)
            return
        }
        // For DOCUMENT, use closes the stream even when XmlParser throws. A parse failure reports
        // -108 with the exception.
        if (mRequestType != null && mRequestType == RequestType.DOCUMENT) {
            val inputStream = responseBody.byteStream()
            val document = try {
                inputStream.use { XmlParser.parse(it) }
            } catch (e: Exception) {
                if (debug()) {
                    Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:document parse error")
                }
                onError(-108, e)
                return
            }
            if (mDataReadyBack != null) {
                // The listener runs on an executor thread, with no ordering against onPulled. The
                // lambda reads mDataReadyBack again, so clearing the field before the task runs
                // skips the call.
                NetExecutors.getExecutor().execute { mDataReadyBack?.onDataReady(document as T, mFilePath) }
            }
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl}   result: document")
            }
            onPulled(document as T)
            return
        } else if (mRequestType != null && mRequestType == RequestType.INPUTSTREAM) {
            // For INPUTSTREAM, the open stream itself is the result. Nothing here closes it, and
            // the same stream object reaches both the listener and onPulled.
            val inputStream = responseBody.byteStream()
            if (mDataReadyBack != null) {
                NetExecutors.getExecutor().execute { mDataReadyBack?.onDataReady(inputStream as T, mFilePath) }
            }
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl}   result: inputStream")
            }
            onPulled(inputStream as T)
            return
        }
        // The whole body is read into memory. An exception from reading, the cache lookup, parsing
        // or the subclass's onPulled becomes onError(-108, e).
        try {
            val byteArray = responseBody.bytes()
            if (byteArray.isNotEmpty()) {
                // A cached parse result for the raw response wins. The resolver named by
                // mResolverName parses into mClazz only when the cache returns null.
                val cacheParser = ParseDataCacheUtils.getParseDataFromCache(response?.rawResponse)
                val parser = cacheParser ?: ResponseParser.getParser(mResolverName).parse(mClazz, byteArray)
                if (debug()) {
                    try {
                        Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl} getParseDataFromCache Or parser" +
                                " runOnMain:${Thread.currentThread().name}, result:${JsonUtils.getGson().toJson(parser)}")
                    } catch (e: Exception) {
                    }
                }
                if (mDataReadyBack != null) {
                    NetExecutors.getExecutor().execute { mDataReadyBack?.onDataReady(parser as T, mFilePath) }
                }
                onPulled(parser as T)
            } else {
                if (debug()) {
                    Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}byteArray is null")
                }
                onError(-108, null)
            }
        } catch (e: Exception) {
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:data parse error")
            }
            onError(-108, e)
        }
    }

    final override fun onFailure(throwable: Throwable?) {
        if (debug()) {
            Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}   result:${throwable?.toString()}")
        }
        // Transport failures use -102, not the -108 used for body problems.
        onError(-102, throwable)
    }

    /**
     * 返回的是本地缓存的文件路径
     */
    final override fun onDownSuccess(filePath: String?) {
        // TextUtils.isEmpty treats both null and "" as missing, which gives -108. Otherwise the
        // path string is delivered as T, so T must be String here.
        if (!TextUtils.isEmpty(filePath)) {
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${mTag ?: mUrl}   result:$filePath")
            }
            if (mDataReadyBack != null) {
                NetExecutors.getExecutor().execute { mDataReadyBack?.onDataReady(filePath as T, mFilePath) }
            }
            onPulled(filePath as T)
        } else {
            if (debug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onFailure===${mTag ?: mUrl}    result:filePath is null")
            }
            onError(-108, null)
        }
    }

    override fun onLoading(count: Long, current: Long) {
    }

    abstract override fun onPulled(t: T)

    abstract override fun onError(code: Int, t: Throwable?)

    final override fun <D> setDataClass(clazz: Class<D>) {
        mClazz = clazz
    }

    /**
     * The type argument is read from the runtime class's direct superclass, so object :
     * HttpCallback<User>() yields User. A subclass of such a subclass has a plain Class there, and
     * the analysis throws "Missing type parameter."
     */
    private fun parse(json: String): T {
        return Gson().fromJson(json, analysisTypeInfo(this))
    }

    private fun analysisClassInfo(`object`: Any): Class<T> {
        val genType = `object`.javaClass.genericSuperclass
        if (genType is Class<*>) {
            throw RuntimeException("Missing type parameter.")
        }
        val genericSuperclass = genType as ParameterizedType
        // The cast needs a plain class. For HttpCallback<List<Item>> the argument is a
        // ParameterizedType and the cast throws, while analysisTypeInfo returns it unchanged.
        return genericSuperclass.actualTypeArguments[0] as Class<T>
    }

    private fun analysisTypeInfo(`object`: Any): Type {
        val genType = `object`.javaClass.genericSuperclass
        if (genType is Class<*>) {
            throw RuntimeException("Missing type parameter.")
        }
        val genericSuperclass = genType as ParameterizedType
        return genericSuperclass.actualTypeArguments[0]
    }

    override fun onRequestStart(call: HttpCall) {}

    override fun onRequestEnd(call: HttpCall) {}
}
