/*
 * Registers the listed codes with CDNativeGuard at install. When one is reported, the code is sent
 * to analytics (failures ignored), then the calling thread sleeps 500 ms and the process exits
 * with status 0.
 */
package com.tormelin.common

import android.app.Application
import android.content.Context
import com.tormelin.analytics.AnalyticsReporter
import com.tormelin.component.nativeguard.CDNativeGuard

object NativeGuardInstaller {

    // 交给 CDNativeGuard 监控的异常码
    private val guardCodes = intArrayOf(6, 5, 7, 11, 4)

    fun install(application: Application) {
        CDNativeGuard.init(guardCodes, application) { context, code ->
            exitApp(context, code)
        }
    }

    private fun exitApp(context: Context, code: Int) {
        try {
            AnalyticsReporter.reportNativeGuard(code.toString())
        } catch (ignored: Throwable) {

        }
        Thread.sleep(500)
        Runtime.getRuntime().exit(0)
    }
}
