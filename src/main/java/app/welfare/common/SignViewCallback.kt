package app.welfare.common

/** The welfare (sign-in) page as its host sees it: visibility and lifecycle calls, and its tab position. */
interface SignViewCallback {
    fun onVisibilityChanged(isVisible: Boolean)

    fun onResume()

    fun onDestroy()

    val position: Int
}
