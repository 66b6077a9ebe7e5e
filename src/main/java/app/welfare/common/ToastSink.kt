package app.welfare.common

/** How the welfare module shows messages and asks whether a rate-limited action is allowed now. */
interface ToastSink {
    fun showText(text: String)

    fun showRes(resId: Int)

    fun checkPermission(id: Int, rpid: Int): Boolean

    fun showToast(text: String) = showText(text)

    /** A message given by its string resource id. */
    fun notifyCode(code: Int) = showRes(code)
}
