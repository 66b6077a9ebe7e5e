package com.tormelin.extend

/** Kinds of request whose response is passed on raw, not parsed by a resolver. */
enum class RequestType {
    DOCUMENT, DOWNLOAD, INPUTSTREAM
}
