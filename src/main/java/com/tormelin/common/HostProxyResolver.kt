/*
 * Rewrites request hosts to a proxy when the stored HTTP proxy switch is on, and delegates every
 * other LogDelegate member to LogDelegateDefaults.
 */
package com.tormelin.common

import com.tormelin.commonlib.Preferences
import com.tormelin.extend.data.LogDelegate
import com.tormelin.extend.data.LogDelegateDefaults
import com.tormelin.reader.ndaction.HttpProxyNdAction

/**
 * 域名代理（测试环境切换时使用）
 */
class HostProxyResolver : LogDelegate {

    companion object {
        const val debugEnabled = false
    }

    // Members this resolver does not change keep the interface's fallbacks (LogDelegateDefaults).
    override fun isDebugMode(): Boolean = LogDelegateDefaults.defaultDebugMode(this)

    override fun isEnabled(): Boolean = LogDelegateDefaults.defaultEnabled(this)

    override fun isTestMode(): Boolean = LogDelegateDefaults.defaultTestMode(this)

    override fun logError(str: String?, th: Throwable?) = LogDelegateDefaults.defaultLogError(this, str, th)

    override fun lookupValue(str: String?): String? = LogDelegateDefaults.defaultLookupValue(this, str)

    override fun getTimeout(): Long = LogDelegateDefaults.defaultTimeout(this)

    /**
     * Null or empty input is returned as is. When the proxy flag is true, the stored host is
     * non-empty and s contains the fixed host substring, every occurrence of that substring is
     * replaced; if no host is stored, the default string from getString is used. Any exception
     * while reading preferences leaves s unchanged.
     */
    override fun resolveHost(s: String?): String? {
        if (s.isNullOrEmpty()) {
            return s
        }

        try {
            val isProxy = Preferences.getDefault().getBoolean(HttpProxyNdAction.HTTP_PROXY_INNER, false)
            val proxyIP =
                Preferences.getDefault().getString(HttpProxyNdAction.HTTP_PROXY_HOST, "qa-host.example")
            return if (isProxy && !proxyIP.isNullOrEmpty() && "prod-host.example" in s) s.replace(
                "prod-host.example",
                proxyIP
            ) else s
        } catch (ignored: Throwable) {

        }
        return s
    }
}
