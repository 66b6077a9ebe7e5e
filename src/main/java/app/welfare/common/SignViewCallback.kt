package app.welfare.common

/**
 * The welfare (sign-in) page as its host sees it: visibility and lifecycle calls, and its position,
 * the top inset (the status bar's height) the page's views keep clear of.
 */
interface SignViewCallback {
    fun onVisibilityChanged(isVisible: Boolean) {
    }

    fun onResume()

    fun onDestroy()

    fun getStatusBarHeight(): Int = 0

    val position: Int
        get() = getStatusBarHeight()
}
