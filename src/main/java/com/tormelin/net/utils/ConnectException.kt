package com.tormelin.net.utils

import java.io.IOException

/** A request that failed with a status code (HTTP or one of ResultCode's), for the given url. */
class ConnectException @JvmOverloads constructor(
    val code: Int,
    message: String?,
    val url: String?,
    cause: Throwable? = null
) : IOException("$code:$message ($url)", cause)
