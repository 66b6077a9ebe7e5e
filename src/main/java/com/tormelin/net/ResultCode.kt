/*
 * Maps numeric result codes to fixed messages; 0 is success and the negative codes cover local
 * failures such as lost network, timeout, unknown host, unparsable or empty responses.
 */
package com.tormelin.net

enum class ResultCode(code: Int, msg: String) {
    SUCCESS(code = 0, msg = "success"),
    UNKNOWN(-1001, "Unknown abnormal"),
    NET_DISCONNECTED(code = -1002, "Network connection failed. Please connect to the network"),
    NET_TIMEOUT(code = -1003, "Network connection timeout, please try again later"),
    ERROR_UNKNOWN_HOST(code = -1004, "No address associated with hostname"),
    ERROR_RESPONSE_PARSE(code = -1005, "Data parsing anomaly"),
    ERROR_RESPONSE_NULL(code = -1006, "The data received is empty");
    var code: Int = 0

    var msg: String = ""


    init {
        this.code = code
        this.msg = msg
    }
    companion object {
        /** The success code under the name some callers use. */
        @JvmField
        val OK_0 = SUCCESS

        /**
         * Scans every constant in declaration order and returns the first with a matching code;
         * any unmatched code, e.g. 404, maps to UNKNOWN.
         */
        fun fromCode(code: Int): ResultCode {
            for (resultCode in values()) {
                if (resultCode.code == code) {
                    return resultCode
                }
            }
            return UNKNOWN
        }
    }
}
