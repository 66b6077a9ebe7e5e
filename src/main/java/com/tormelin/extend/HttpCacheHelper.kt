/*
 * Reads a response cached in a file and decides whether it is still fresh enough to hand back. A
 * caller chains setters on a Builder from newBuilder, then calls get() or one of its aliases,
 * which runs getCacheData. That method reads the file at the cache key and parses it with the
 * resolver's parser. The parser's timestamp for that value serves as the time to live, which
 * isExpired checks against the file's age. In synchronous mode the value is returned directly;
 * otherwise the read runs in a coroutine and reports through the data-ready hook and the callback
 * while the call returns null. execute() first asks the server and falls back to this same cache
 * read.
 */
package com.tormelin.extend

import android.text.TextUtils
import app.net.RequestUrlBuilder
import app.net.call.DataReadyBack
import app.net.call.RequestCallback
import com.tormelin.extend.data.FileIoUtils
import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.JsonUtils
import com.tormelin.net.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parser.ResponseParser
import java.io.File
import java.util.Objects

object HttpCacheHelper {
    const val TAG = "HttpCacheUtil"

    fun <T> newBuilder() : Builder<T> {
        return Builder()
    }

    /**
     * A file counts as fresh only when the path is non-empty, the file exists and its age in
     * milliseconds is below ttl; a missing file counts as expired, like any other case. Example:
     * ttl 600000 and a file written 300000 ms ago gives 300000 < 600000, so the result is false.
     */
    fun isExpired(path: String?, ttl: Long): Boolean {
        if (!TextUtils.isEmpty(path)) {
            val f = File(path)
            if (f.exists() && System.currentTimeMillis() - f.lastModified() < ttl) {
                return false
            }
        }
        return true
    }

    fun isExpiredDefault(path: String?): Boolean {
        // Ten minutes: 10 * 60 * 1000 = 600000 ms.
        return isExpired(path, 10 * 60 * 1000L)
    }

    /**
     * Holds one read's settings; the fields are read only when getCacheData or execute runs, so
     * every setter must be called before those.
     */
    class Builder<T> {
        /**
         * Path of the cache file; null or empty makes getCacheData return null without reading
         * anything or calling back.
         */
        private var cacheKey: String? = null
        /**
         * When true, a parsed value is kept even when its file is older than its time to live.
         */
        private var ignoreExpiry: Boolean = false
        private var synchronous: Boolean = false
        /**
         * Target type for the parser; getCacheData throws if this is still null once a cache key
         * is set.
         */
        private var dataClass: Class<*>? = null

        private var callback: RequestCallback<T>? = null

        private var dataReadyBack: DataReadyBack<T>? = null
        private var resolverClass: Class<*>? = null
        /**
         * Server action used by execute; also the label in debug logs, where the cache key is
         * shown instead when this is null.
         */
        private var requestTag: Int? = null


        fun <D> setDataClass(dataClass: Class<D>): Builder<T> {
            this.dataClass = dataClass
            return this
        }

        fun setSynchronous(synchronous: Boolean): Builder<T> {
            this.synchronous = synchronous
            return this
        }

        fun setCacheKey(cacheKey: String?): Builder<T> {
            this.cacheKey = cacheKey
            return this
        }

        fun <R> setResolver(resolver: Class<R>): Builder<T> {
            this.resolverClass = resolver
            return this
        }

        fun setCallback(callback: HttpCallback<T>): Builder<T> {
            this.callback = callback
            return this
        }

        fun setDataReadyBack(dataReadyBack: DataReadyBack<T>): Builder<T> {
            this.dataReadyBack = dataReadyBack
            return this
        }

        fun setIgnoreExpiry(ignoreExpiry: Boolean): Builder<T> {
            this.ignoreExpiry = ignoreExpiry
            return this
        }

        fun setRequestTag(requestTag: Int?): Builder<T> {
            this.requestTag = requestTag
            return this
        }

        // The same settings under the names callers use. The cache key is the cache file's path.
        // Every caller that names a cache read this way uses its result at once, so its Boolean
        // (use the cache, cache only, force, sync, enabled) is the synchronous read.
        fun <D> setResponseClass(dataClass: Class<D>) = setDataClass(dataClass)
        fun <D> responseClass(dataClass: Class<D>) = setDataClass(dataClass)
        fun <D> setTargetClass(dataClass: Class<D>) = setDataClass(dataClass)
        fun <D> ofClass(dataClass: Class<D>) = setDataClass(dataClass)
        fun <D> type(dataClass: Class<D>) = setDataClass(dataClass)
        fun <D> dataClass(dataClass: Class<D>) = setDataClass(dataClass)
        fun setFilePath(path: String?) = setCacheKey(path)
        fun setCachePath(path: String?) = setCacheKey(path)
        fun cachePath(path: String?) = setCacheKey(path)
        fun cacheFile(path: String?) = setCacheKey(path)
        fun fromPath(path: String?) = setCacheKey(path)
        fun key(path: String?) = setCacheKey(path)
        fun <R> setResolverClass(resolver: Class<R>) = setResolver(resolver)
        fun <R> withResolver(resolver: Class<R>) = setResolver(resolver)
        fun setSync(synchronous: Boolean) = setSynchronous(synchronous)
        fun setUseCache(synchronous: Boolean) = setSynchronous(synchronous)
        fun useCache(synchronous: Boolean) = setSynchronous(synchronous)
        fun setEnabled(synchronous: Boolean) = setSynchronous(synchronous)
        fun setForcePull(synchronous: Boolean) = setSynchronous(synchronous)
        fun setCacheOnly(synchronous: Boolean) = setSynchronous(synchronous)
        fun cacheOnly(synchronous: Boolean) = setSynchronous(synchronous)
        fun fromCacheOnly(synchronous: Boolean) = setSynchronous(synchronous)

        /** The cached value, typed by the caller (Java infers it from the assignment). */
        fun <R> get(): R? = getCacheData() as R?
        fun <R> load(): R? = get()
        fun <R> build(): R? = get()
        fun <R> read(): R? = get()
        fun <R> loadCache(): R? = get()

        /**
         * Asks the server for the request tag's action on the calling thread, keeping its answer in
         * the cache file; when that fails (no answer, or one the cache would not keep), or without a
         * tag, the cached value as get() reads it.
         */
        fun <R> execute(): R? {
            // Without a tag there is nothing to request, so only the cache is read.
            val tag = requestTag ?: return get()
            // A fresh client builder performs a forced, synchronous pull for this tag with this
            // builder's data class, resolver and cache path.
            val answer = HttpHelper.getClient().newBuilder<T>().setDataClass(dataClass).setResolverClass(resolverClass)
                .setUrlBuilder(RequestUrlBuilder()).setTag(tag).setFilePath(cacheKey)
                .setForcePull(true).setSynSave(true).setSync(true).get<T>()
            // An answer counts only when its parser timestamp is positive, the same value the
            // cache uses as its time to live; with a timestamp of 0 the cache would treat the file
            // as expired at once, so get() is used instead.
            return if (answer != null && ResponseParser.getParser(resolverClass?.name).getTimestamp(answer) > 0) answer as R? else get()
        }

        /**
         * Returns null for a missing or empty file and for any parse exception, which is
         * swallowed; isCacheValid then treats that null as invalid.
         */
        private fun readCache(): T? {
            val bytes = FileIoUtils.readBytesFromPath(cacheKey)
            if (bytes != null && bytes.isNotEmpty()) {
                try {
                    return ResponseParser.getParser(resolverClass?.name).parse(dataClass, bytes) as T?
                } catch (e: Exception) {
                }
            }
            return null
        }


        /**
         * The parser's timestamp goes to isExpired as the time to live in milliseconds. A value
         * with timestamp 300000 stays valid while its file is under five minutes old; a timestamp
         * of 0 makes any file of non-negative age expired unless ignoreExpiry is set.
         */
        private fun isCacheValid(respData: T?): Boolean {
            return if (respData == null) {
                false
            } else {
                val timestamp =
                    ResponseParser.getParser(resolverClass?.name).getTimestamp(respData)
                !isExpired(cacheKey, timestamp) || ignoreExpiry
            }
        }

        fun getCacheData(): T? {
            if (cacheKey.isNullOrEmpty()) {
                return null
            }
            // Checked after the key, so a builder without a cache path returns null instead of
            // throwing; with a path but no data class, this throws NullPointerException.
            Objects.requireNonNull(dataClass, "DataClass is null")
            // region 检查缓存
            if (NetInit.isDebug()) {
                Logger.log(">>>>>>>>>>>>>getCacheData>>>>>>>>>===${requestTag ?: cacheKey}")
            }
            // Synchronous mode reads and parses on the calling thread and returns the value or
            // null; no callback is invoked.
            if (synchronous) {  // 同步
                val respData = readCache()
                val valid = isCacheValid(respData)
                if (valid) {
                    if (NetInit.isDebug()) {
                        Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess(syn)===${requestTag ?: cacheKey}  result:${
                            JsonUtils.getGson().toJson(respData)
                        }")
                    }
                    return respData
                }
                if (NetInit.isDebug()) {
                    Logger.log(">>>>>>>>>>>>>result>>>>>>>>>null or invalid(syn)===${requestTag ?: cacheKey}")
                }
            } else { // 异步
                // Asynchronous mode returns null at once below; the result reaches the caller only
                // through dataReadyBack and callback.
                Utils.getGlobalScope().launch {
                    val respData = readCache()
                    val cacheValid = isCacheValid(respData)
                    if (cacheValid) {
                        dataReadyBack?.let {
                            // Only the data-ready hook is moved to the main thread; as a child
                            // coroutine it lets the log and callback below run without waiting for
                            // it.
                            launch {
                                withContext(Dispatchers.Main) {
                                    // respData cannot be null here because isCacheValid returns
                                    // false for null.
                                    it.onDataReady(respData!!, cacheKey)
                                }
                            }
                        }
                        if (NetInit.isDebug()) {
                            Logger.log(">>>>>>>>>>>>>result>>>>>>>>>onSuccess===${requestTag ?: cacheKey}  result:${
                                JsonUtils.getGson().toJson(respData)
                            }")
                        }
                        if (respData != null) {
                            // onPulled runs in the global scope's coroutine and is not switched to
                            // the main thread, so it may run before or after onDataReady.
                            callback?.onPulled(respData)
                        }
                    } else {
                        if (NetInit.isDebug()) {
                            Logger.log(">>>>>>>>>>>>>result>>>>>>>>>null or invalid===${requestTag ?: cacheKey}")
                        }
                        // A missing, unparsable or expired cache reports the same code, -108, with
                        // no throwable.
                        callback?.onError(-108, null)
                    }
                }
            }
            // endregion
            return null
        }
    }
}
