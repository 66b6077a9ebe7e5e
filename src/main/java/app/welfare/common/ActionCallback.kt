package app.welfare.common

/** What an action run from the welfare page reports back: it acted (10000), or it finished (an ad watched). */
interface ActionCallback {
    fun onAction()

    fun onFinish()
}
