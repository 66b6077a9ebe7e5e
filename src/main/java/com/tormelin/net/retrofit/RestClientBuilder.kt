/*
 * Collects the settings of one request through chained setters that each return this builder, and
 * build passes them all to RestClient's constructor. Headers and params are copied into fresh
 * HashMaps without null values, so RestClient gets either null or a map with no null values. A
 * later call to a setter replaces the earlier value, and the two rawBody overloads overwrite each
 * other.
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

/**
 * Collects one request for RestClient (from RestClient.builder()). Null header and param values
 * are dropped; a raw String body is sent as JSON, a raw ByteArray as a form body.
 */
class RestClientBuilder {
    private var url: String? = null
    private var headers: HashMap<String, String>? = null
    private var params: HashMap<String, Any>? = null
    private var lifecycleCallback: RequestLifecycleListener? = null
    private var successCallback: SuccessListener? = null
    private var downloadCallback: DownloadSuccessListener? = null
    private var failureCallback: FailureListener? = null
    private var progressCallback: ProgressCallback? = null
    private var rawBody: RequestBody? = null
    private var syncMode = false
    private var fileFieldName: String? = null
    private var uploadFile: File? = null
    private var downloadPath: String? = null

    fun url(url: String?) = apply { this.url = url }

    fun headers(headers: Map<String, String?>?) = apply {
        // Copies the map and drops null values; for example, {a=1, b=null} becomes {a=1}. A null
        // map leaves headers null rather than empty.
        this.headers = headers?.let { h -> HashMap<String, String>().also { m -> h.forEach { (k, v) -> if (v != null) m[k] = v } } }
    }

    fun params(params: Map<String, Any?>?) = apply {
        // Filters like headers: null values are dropped and a null map stays null, so for example
        // {page=2, tag=null} is stored as {page=2}.
        this.params = params?.let { p -> HashMap<String, Any>().also { m -> p.forEach { (k, v) -> if (v != null) m[k] = v } } }
    }

    fun syncMode(syncMode: Boolean) = apply { this.syncMode = syncMode }

    fun successCallback(callback: SuccessListener?) = apply { successCallback = callback }

    /**
     * Has the same name as the overload above but stores a separate download callback. A bare null
     * argument is ambiguous between the two overloads and needs a cast.
     */
    fun successCallback(callback: DownloadSuccessListener?) = apply { downloadCallback = callback }

    fun progressCallback(callback: ProgressCallback?) = apply { progressCallback = callback }

    fun lifecycleCallback(callback: RequestLifecycleListener?) = apply { lifecycleCallback = callback }

    fun failureCallback(callback: FailureListener?) = apply { failureCallback = callback }

    /**
     * The string is sent as is with a JSON media type. It is not validated as JSON.
     */
    fun rawBody(json: String) = apply { rawBody = json.toRequestBody("application/json;charset=UTF-8".toMediaType()) }

    fun rawBody(bytes: ByteArray) = apply { rawBody = bytes.toRequestBody("application/x-www-form-urlencoded".toMediaType()) }

    fun fileFieldName(name: String?) = apply { fileFieldName = name }

    fun uploadFile(file: File?) = apply { uploadFile = file }

    fun downloadPath(path: String?) = apply { downloadPath = path }

    /**
     * Builds from the current values, so calling build again after more setters gives a new
     * RestClient with the changes. The last argument is always null here.
     */
    fun build() = RestClient(
        params, headers, url, lifecycleCallback, successCallback, downloadCallback, failureCallback,
        progressCallback, rawBody, syncMode, fileFieldName, uploadFile, downloadPath, null
    )
}
