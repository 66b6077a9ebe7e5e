/*
 * Keeps up to six objects of any type in a process-wide LRU cache, with every access guarded by
 * one lock. put2 skips empty keys and null values, and remove2 takes an entry out and returns it,
 * or null for an empty key.
 */
package com.tormelin.extend.data

import android.text.TextUtils
import android.util.LruCache

object ParseDataCache {

    private val lock = Object()

    private val dataCache: LruCache<String, Any> by lazy {
        LruCache(6)
    }

    fun remove2(key: String?): Any? {
        synchronized(lock) {
            return if (!TextUtils.isEmpty(key)) {
                dataCache.remove(key)
            } else {
                null
            }
        }
    }

    fun put2(key: String?, value: Any?) {
        synchronized(lock) {
            if (!TextUtils.isEmpty(key) && value != null ) {
                dataCache.put(key, value)
            }
        }
    }

    /**
     * The key joins the object's hash code and the current time, e.g. hash 42 at millisecond 5000
     * gives "42_5000"; a null object yields an empty string, which put2 rejects.
     */
    fun createKey(o: Any?): String {
        return o?.let {
            "${it.hashCode()}_${System.currentTimeMillis()}"
        } ?: ""
    }

}
