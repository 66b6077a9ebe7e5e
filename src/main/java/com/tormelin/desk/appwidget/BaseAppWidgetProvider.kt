package com.tormelin.desk.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.tormelin.desk.AppHelper
import com.tormelin.desk.removeAllInts
import com.tormelin.desk.splitToIntList
import com.tormelin.desk.toStringWithSeparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 缓存已添加的Widget id，用于区分新添加的Widget与已有Widget的刷新
 */
public open class BaseAppWidgetProvider : AppWidgetProvider() {

    /**
     * 当前缓存的Widget ids
     */
    private var widgetIds: MutableList<Int>? = null

    val cacheKey = "KEY_APP_WIDGET_IDS"

    /**
     * 初始化树组
     */
    private fun ensureWidgetIdList(context: Context?) {
        // Persisted ids load at most once per provider instance. The list is assigned before
        // loading, so a null saved value still leaves an empty list.
        if (widgetIds != null) return

        val list = mutableListOf<Int>()
        widgetIds = list

        val savedIds = loadAppWidgetIdList(context)
        if (savedIds != null) {
            list.addAll(savedIds)
        }
    }

    /**
     * 添加保存
     */
    private fun addAppWidgetIdIfAbsent(context: Context?, appWidgetId: Int): Boolean {
        if (context == null) return false
        ensureWidgetIdList(context)

        val isExistent = widgetIds?.contains(appWidgetId) == true
        if (!isExistent) {
            // add returns a non-null Boolean, so the save runs whenever the list exists. It
            // persists the whole list, not just the new id.
            widgetIds?.add(appWidgetId)?.apply { saveAppWidgetIdListCache(context, widgetIds) }
        }

        // True means the id was already cached. A null context also yields false, so onUpdate then
        // treats the id as new.
        return isExistent
    }

    /**
     * 删除保存
     */
    private fun removeAppWidgetIds(context: Context?, appWidgetIds: IntArray?) {
        if (context == null) return
        ensureWidgetIdList(context)

        widgetIds.removeAllInts(appWidgetIds)

        saveAppWidgetIdListCache(context, widgetIds)
    }

    /**
     * 获取保存的widget id
     */
    private fun loadAppWidgetIdList(context: Context?): List<Int>? {
        return if (null == context) null else readCache(context, cacheKey)?.splitToIntList()
    }

    /**
     * 保存到缓存
     */
    private fun saveAppWidgetIdListCache(context: Context?, widgetIds: List<Int>?) {
        if (context == null) return

        // The string is built at call time, on the caller's thread, which alone changes the list.
        val result = widgetIds.toStringWithSeparator()
        AppHelper.getScope().launch(Dispatchers.IO) {
            writeCache(context, cacheKey, result)
        }
    }

    /**
     * There is one preferences file per concrete subclass, so providers sharing cacheKey keep
     * separate id lists. Renaming a subclass points it at a new file without the saved ids.
     */
    protected val prefsFileName: String
        get() = "${javaClass.simpleName}_Cache_file"

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
    }

    /**
     * 修改Widget视觉内容
     */
    protected open fun onAppWidgetUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {

    }

    /**
     * 修改Widget 功能细节
     */
    protected open fun onWidgetRefresh(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int
    ) {

    }

    open fun readCache(context: Context, key: String): String? {
        return getPreferences(context).getString(key, "")
    }

    open fun writeCache(context: Context, key: String, cache: String) {
        val editor = getPreferences(context).edit()
        editor.putString(key, cache)
        // commit writes synchronously. The shown caller reaches this from the IO coroutine in
        // saveAppWidgetIdListCache.
        editor.commit()
    }


    protected open fun getUpdateAction(context: Context?): String {
        if (context == null) return ""
        return "${context.packageName}.appwidget.action.UPDATE"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == context) return
        val action = intent?.action ?: return
        // The custom update action refreshes every id owned by this runtime class. It bypasses the
        // id cache and onAppWidgetUpdate, and it is not passed to super.
        if (TextUtils.equals(action, getUpdateAction(context))) { // 刷新Widget 内容
            val widgetIds: IntArray? = AppWidgetApi.getWidgetIds(context, this::class.java)
            widgetIds?.forEach {
                onWidgetRefresh(context, AppWidgetApi.getAppWidgetManager(context), it)
            }
            return
        }
        // All other actions go to AppWidgetProvider, which dispatches the standard ones to
        // onUpdate, onDeleted and the other callbacks.
        super.onReceive(context, intent)
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_UPDATE} and
     * {@link AppWidgetManager#ACTION_APPWIDGET_RESTORED} broadcasts when this AppWidget
     * provider is being asked to provide {@link android.widget.RemoteViews RemoteViews}
     * for a set of AppWidgets.  Override this method to implement your own AppWidget
     * functionality.
     *
     * @param context          The {@link android.content.Context Context} in which this receiver is
     *                         running.
     * @param appWidgetManager A {@link AppWidgetManager} object you can call {
     * @link AppWidgetManager#updateAppWidget} on.
     * @param appWidgetIds     The appWidgetIds for which an update is needed.  Note that this
     *                         may be all of the AppWidget instances for this provider, or just
     *                         a subset of them.
     * @see AppWidgetManager#ACTION_APPWIDGET_UPDATE
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Each id is recorded before its callbacks run. onAppWidgetUpdate fires only for ids not
        // yet cached, while onWidgetRefresh fires for every id. For ids [5, 7] with 5 already
        // cached, 7 gets both calls and 5 gets only the refresh.
        appWidgetIds?.forEach {
            val isExistent = addAppWidgetIdIfAbsent(context, it)
            if (!isExistent) {
                onAppWidgetUpdate(context, appWidgetManager, it)
            }
            onWidgetRefresh(context, appWidgetManager, it)
        }
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_OPTIONS_CHANGED} broadcast when
     * this widget has been layed out at a new size.
     *
     * @param context          The Context in which this receiver is running.
     * @param appWidgetManager A {@link AppWidgetManager} object you can call {
     * @link AppWidgetManager#updateAppWidget} on.
     * @param appWidgetId      The appWidgetId of the widget whose size changed.
     * @param newOptions       The new options of the widget.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_DELETED} broadcast when
     * one or more AppWidget instances have been deleted.  Override this method to implement
     * your own AppWidget functionality.
     *
     * @param context     The {@link android.content.Context Context} in which this receiver is
     *                    running.
     * @param appWidgetIds The appWidgetIds that have been deleted from their host.
     * @see AppWidgetManager#ACTION_APPWIDGET_DELETED
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Dropping deleted ids keeps them from counting as already present in onUpdate.
        removeAppWidgetIds(context, appWidgetIds)
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_ENABLED} broadcast when
     * the a AppWidget for this AppWidget provider is instantiated.  Override this method to implement your
     * own AppWidget functionality.
     *
     * @param context The {@link android.content.Context Context} in which this receiver is
     *                running.
     * @see AppWidgetManager#ACTION_APPWIDGET_ENABLED
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_DISABLED} broadcast, which
     * is sent when the last AppWidget instance for this AppWidget provider is deleted.
     * Override this method to implement your own AppWidget functionality.
     *
     * @param context The {@link Context Context} in which this receiver is
     *                running.
     * @see AppWidgetManager#ACTION_APPWIDGET_DISABLED
     */
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    /**
     * restore过程对应的widget IDmap关系回调
     * @param context
     * @param oldWidgetIds
     * @param newWidgetIds
     */
    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    protected open val logTag: String
        get() {
            return "AppWidgetProvider${this}"
        }

    protected fun logInfo(msg: String) {
        Log.i(logTag, msg)
    }

}
