package app.net.call

/** One HTTP request in flight, as seen by its owner: it can be cancelled and asked about. */
interface HttpCall {

    fun cancel()

    fun isCanceled(): Boolean

    fun isExecuted(): Boolean
}
