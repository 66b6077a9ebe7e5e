package app.welfare.common

/**
 * What an action run from the welfare page reports back: it acted (10000: the login or payment it
 * asked for went through), or it finished (an ad watched). A page implements the forms it uses.
 */
interface ActionCallback {
    fun onAction() = onLoginSuccess()

    fun onFinish() {
    }

    fun onLoginSuccess() {
    }

    fun onRechargeSuccess() {
    }
}
