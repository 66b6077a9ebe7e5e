/*
 * Carries a download's result code, success flag, file path and error.
 */
package com.tormelin.extend

data class DownResponseData(
    var code: Int,
    var isSuccess: Boolean = false,
    var filePath: String?,
    var t: Throwable?
) {
    fun isSuccessful() = isSuccess

    fun getResultCode() = code
}
