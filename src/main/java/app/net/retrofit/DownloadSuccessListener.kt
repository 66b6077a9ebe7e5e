package app.net.retrofit

/** A download was saved; gets the saved file's path. */
interface DownloadSuccessListener {

    fun onDownSuccess(response: String?)
}
