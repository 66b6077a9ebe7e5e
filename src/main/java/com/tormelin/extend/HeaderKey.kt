package com.tormelin.extend

/**
 * Names of the internal request headers through which HttpHelper hands its options to
 * RequestInterceptor (the header name is the enum name).
 */
enum class HeaderKey {
    REQUESTTYPE, RESOLVER, DATACLASS, FILEPATH, FORCEPULL, FORCESAVE, SYNSAVE, CONSIDERNETWORK,
    CONNECTTIMEOUTMILLIS, READTIMEOUTMILLIS, WRITETIMEOUTMILLIS
}
