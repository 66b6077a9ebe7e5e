package app.net.call

/** Told when a request's call starts and when it ends. */
interface CallListener {

    fun onRequestStart(call: HttpCall)

    fun onRequestEnd(call: HttpCall)
}
