/*
 * Fallback consent API that UmpFactory uses when ServiceLoader finds no implementation. Every call
 * does nothing, and each query returns false. With it, UmpHelper.isConsentRequired is always
 * false, and the request listener is never invoked, so the initialized flag stays false.
 */
package com.tormelin.ump

import android.app.Activity
import android.content.Context

/**
 * [UserMessagePlatformApi] 的空实现，在找不到其他实现时作为回退。
 *
 * 所有方法都不执行任何操作。
 */
class NoOpUserMessagePlatformApi : UserMessagePlatformApi {

    /** 空实现：初始化时不做任何事情。 */
    override fun init(context: Context) {
    }

    /** 空实现：不请求同意信息。 */
    override fun requestConsentInfoUpdate(
        act: Activity,
        userMessagePlatformListener: UserMessagePlatformListener
    ) {
        // 空实现，不做任何事情。
    }

    /** 空实现：不显示对话框。 */
    override fun showUserMessagePlatFormDialog(
        act: Activity,
        actionListener: UserMessagePlatformActionListener
    ) {
        // 空实现，不显示任何对话框。
    }

    /** 固定返回 false，表示不需要展示隐私同意提示。 */
    override fun needShowByCd(): Boolean {
        // 空实现：默认不需要显示。
        return false
    }
    /**
     * Ignores both the debug flag and the test device list.
     */
    override fun debug(enable: Boolean, testDevices: List<String>) {
        // 空实现，不做任何事情。
    }
    /** 固定返回 false，没有真正的用户同意过程。 */
    override fun getGDPRResult(): Boolean {
        // 空实现：未获取到有效的同意结果，保持未同意状态。
        return false
    }

    /** 固定返回 false，表示无法进行广告请求。 */
    override fun canRequestAds(): Boolean {
       // 空实现：默认不能请求广告。
        return false
    }

    /** 空实现，不改变配置。 */
    override fun setNeedShowByCd(needShow: Boolean) {
        // 空实现，不做任何事情。
    }

    /** 空实现，不做重置操作。 */
    override fun reset() {
        // 空实现，没有可重置的 UMP 状态。
    }
}
