package app.net.retrofit

/** Progress of a body being written or read: bytes so far of the total. */
interface ProgressCallback {

    fun onLoading(total: Long, progress: Long)
}
