package app.net.call

/** Receives the parsed data of a request, off the main thread, with the key it was cached under. */
interface DataReadyBack<T> {

    fun onDataReady(data: T, key: String?)
}
