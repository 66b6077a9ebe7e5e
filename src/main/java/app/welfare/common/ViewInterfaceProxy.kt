/*
 * Forwards SignViewCallback calls to the wrapped Fragment when it implements that interface.
 * Otherwise it does nothing and reports position 0.
 */
package app.welfare.common

import androidx.fragment.app.Fragment

/**
 * 转发给 Fragment 的接口代理
 */
class ViewInterfaceProxy(fragment: Fragment) : SignViewCallback {

    private var target: SignViewCallback? = null

    init {
        if (fragment is SignViewCallback) {
            this.target = fragment
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        target?.onVisibilityChanged(isVisible)
    }

    override fun onResume() {
        target?.onResume()
    }

    override fun onDestroy() {
        target?.onDestroy()
    }

    override val position: Int
        get() = target?.position ?: 0

    /**
     * 清理引用
     */
    fun clearTarget() {
        // After this, every forwarded call becomes a no-op and position reads 0.
        target = null
    }
}
