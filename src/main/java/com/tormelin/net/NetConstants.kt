/*
 * Holds shared network constants: a 15000 ms default timeout and two header key names.
 */
package com.tormelin.net

class NetConstants {
    companion object {
        const val DEFAULT_TIMEOUT = (15 * 1000).toLong()
        const val REQUEST_TIME_KEY = "REQUEST_TIME"
        const val DATA_CACHE_KEY_HEADER_NAME = "PARSE_DATA_CACHE_KEY_HEADER"
    }
}
