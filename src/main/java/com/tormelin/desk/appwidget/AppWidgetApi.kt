/*
 * Wraps AppWidgetManager calls so that failures come back as null or false instead of throwing.
 * The manager is looked up once and cached in this object, and every method gets it through
 * getAppWidgetManager. requestPinWidget first asks isPinAppWidgetSupported, which needs API 26 and
 * support from the current host, and only then asks the host to pin the given provider's widget.
 * Caught exceptions are printed and swallowed.
 */
package com.tormelin.desk.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

/**
 * 将关键的 AppWidget api进行封装使用。
 * 不要将 AppWidgetManager、AppWidgetProvider等widget 关键类对象作为参数直接传入，尽量使用兼容性较强的 Widget Context或直接onReceive传递的Intent作为替换参数。
 */
public object AppWidgetApi {

    private val TAG = "AppWidgetApi"
    /**
     * Set from the first Context passed in; later calls reuse it whatever Context they pass.
     */
    private var manager: AppWidgetManager? = null

    /**
     * 获取Widget管理器
     */
    fun getAppWidgetManager(context: Context): AppWidgetManager? {
        if (manager == null) {
            manager = AppWidgetManager.getInstance(context)
        }

        return manager
    }

    /**
     * 获取指定Widget provider 的 本地widget ids
     */
    fun <T> getWidgetIds(context: Context, widgetProviderCls: Class<T>) : IntArray? {
        val manager = getAppWidgetManager(context) ?: return null

        return try {
            manager.getAppWidgetIds(
                    ComponentName(context, widgetProviderCls)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * 当前是否支持自动加载 widget
     */
    fun isPinAppWidgetSupported(context: Context): Boolean {
        // The pin APIs exist only from API 26 (O), so older devices report no support without
        // touching the manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        var isSupported = false
        val manager = getAppWidgetManager(context) ?: return false
        try {
            isSupported = manager.isRequestPinAppWidgetSupported
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isSupported
    }

    /**
     * 当前设备支持情况下,手动触发当前Route 应用的 widget
     * @param widgetProviderCls 为继承 BaseAppWidgetProvider 的widget广播对象
     */
    fun <T> requestPinWidget(
        context: Context, widgetProviderCls: Class<T>
    ): Boolean {
        val isPinAppWidgetSupported = isPinAppWidgetSupported(context)
        if (!isPinAppWidgetSupported) {
            return false
        }

        val manager = getAppWidgetManager(context) ?: return false
        var result = false

        try {
            // Repeats the SDK guard so the API-26 call stays statically guarded, though the
            // support check already returned false below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // No configuration extras or success callback are passed; true means only that the
                // request reached the system, not that the widget was placed.
                result = manager.requestPinAppWidget(ComponentName(context, widgetProviderCls), null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
