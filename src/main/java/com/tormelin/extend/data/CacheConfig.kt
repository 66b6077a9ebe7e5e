/*
 * Holds one shared constant, an expiry span of ten minutes (600000 milliseconds).
 */
package com.tormelin.extend.data

class CacheConfig {
    companion object {
        /**
         * 10分钟，毫秒
         */
        const val expireMillis: Long = 10 * 60 * 1000
    }
}
