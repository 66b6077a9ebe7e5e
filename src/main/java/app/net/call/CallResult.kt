package app.net.call

/** A call handed back to the requester, with the parsed result once it is there. */
interface CallResult<T> : HttpCall {

    val data: T?
}
