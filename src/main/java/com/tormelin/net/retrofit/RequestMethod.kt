package com.tormelin.net.retrofit

/** How RestClient sends a request. */
enum class RequestMethod {
    GET, POST, POST_RAW, UPLOAD
}
