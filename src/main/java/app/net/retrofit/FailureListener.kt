package app.net.retrofit

/** A request failed: no response, or a response that is not successful. */
interface FailureListener {

    fun onFailure(e: Throwable?)
}
