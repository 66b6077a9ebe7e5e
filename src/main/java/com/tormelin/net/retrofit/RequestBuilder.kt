/*
 * Collects request settings through chained setters and hands them to a RestClient in build().
 * Each setter stores its argument in one field and returns this builder, so calls can be chained
 * in any order. Fields not set stay null, except isJson, which starts as false. setBody and
 * setJsonBody both write the same body field, so whichever runs last decides the body and its
 * media type.
 */
package com.tormelin.net.retrofit

import app.net.retrofit.ProgressCallback
import app.net.retrofit.DownloadSuccessListener
import app.net.retrofit.RequestLifecycleListener
import app.net.retrofit.SuccessListener
import app.net.retrofit.FailureListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class RequestBuilder {

    private var params: HashMap<String, Any>? = null
    private var headers: HashMap<String, String>? = null
    private var url: String? = null
    private var progressListener: RequestLifecycleListener? = null
    private var errorHandler: SuccessListener? = null
    private var converter: DownloadSuccessListener? = null
    private var interceptor: FailureListener? = null
    private var cacheStrategy: ProgressCallback? = null
    private var body: RequestBody? = null
    private var isJson: Boolean? = false
    private var file: File? = null
    private var tag: String? = null
    private var contentType: String? = null
    private var useCache: Boolean? = null

    /**
     * Arguments are positional, so their order must match the RestClient constructor; tag comes
     * before file here. The maps are passed as the builder holds them, and calling build again
     * makes a new RestClient from the same fields.
     */
    fun build(): RestClient = RestClient(
        params,
        headers,
        url,
        progressListener,
        errorHandler,
        converter,
        interceptor,
        cacheStrategy,
        body,
        isJson,
        tag,
        file,
        contentType,
        useCache
    )

    fun setBody(body: ByteArray?): RequestBuilder {
        // A null array clears any body set earlier. For example, setBody(null) after
        // setJsonBody("{}") leaves no body; otherwise the bytes are labelled form-urlencoded.
        this.body = body?.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        return this
    }

    fun setConverter(converter: DownloadSuccessListener?): RequestBuilder {
        this.converter = converter
        return this
    }

    fun setInterceptor(interceptor: FailureListener?): RequestBuilder {
        this.interceptor = interceptor
        return this
    }

    fun setContentType(contentType: String?): RequestBuilder {
        this.contentType = contentType
        return this
    }

    fun setHeaders(headers: HashMap<String, String>?): RequestBuilder {
        this.headers = headers
        return this
    }

    fun setUseCache(useCache: Boolean?): RequestBuilder {
        this.useCache = useCache
        return this
    }

    fun setJson(json: Boolean): RequestBuilder {
        isJson = json
        return this
    }

    fun setCacheStrategy(cacheStrategy: ProgressCallback?): RequestBuilder {
        this.cacheStrategy = cacheStrategy
        return this
    }

    fun setParams(params: HashMap<String, Any>?): RequestBuilder {
        this.params = params
        return this
    }

    fun setJsonBody(jsonBody: String?): RequestBuilder {
        // The string is encoded with the UTF-8 charset named in the media type, and a null string
        // clears any earlier body, form or JSON.
        this.body = jsonBody?.toRequestBody("application/json;charset=UTF-8".toMediaType())
        return this
    }

    fun setProgressListener(progressListener: RequestLifecycleListener?): RequestBuilder {
        this.progressListener = progressListener
        return this
    }

    fun setErrorHandler(errorHandler: SuccessListener?): RequestBuilder {
        this.errorHandler = errorHandler
        return this
    }

    /**
     * Unlike the other setters this one takes a non-null File, so a file once set cannot be
     * cleared through it.
     */
    fun setFile(file: File): RequestBuilder {
        this.file = file
        return this
    }

    fun setTag(tag: String?): RequestBuilder {
        this.tag = tag
        return this
    }

    fun setUrl(url: String?): RequestBuilder {
        this.url = url
        return this
    }
}
