/*
 * Base for one node of a widget's RemoteViews tree. Each node inflates its own layout from
 * getLayoutId at construction and builds PendingIntents that open activities on click. A node with
 * a negative widget id, such as one made by the secondary constructor with -1, is a child.
 * updateWidget on a child climbs parent links until a node with a real id sends its RemoteViews to
 * AppWidgetManager. onPrepare is an empty hook for subclasses.
 */
package com.tormelin.desk.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.tormelin.desk.AppHelper

/**
 * 注： appWidgetId 小于0时，对应的 RemoteViews 不是独立的widget，updateWidget时交由父节点更新。
 */
abstract class BaseRemoteViews constructor(
    private val context: Context,
    private val appWidgetId: Int,
    /**
     * 指定父节点，一般用于指定自身为子节点所属布局文件
     */
    private val parentRemoteViews: BaseRemoteViews? = null


) {
    /**
     * widget中对应容器RemoteViews的布局RemoteViews
     */
    protected lateinit var remoteViews: RemoteViews

    /**
     * Runs during the base constructor, so getLayoutId is called before subclass properties are
     * initialized and must not read them.
     */
    init {
        initRemoteViews()
    }

    /**
     * 当前视图是否已分离出Widget/或当前视图是否有效 =>即可通过widget 手机桌面更新内容
     */
    open fun isDetached(): Boolean {
        // Any negative id counts, not only the -1 from the secondary constructor.
        return appWidgetId < 0
    }

    /**
     * 组合当前Views息的 PendingIntent 集合。用于更新Views中对应view的相关点击事件
     */
    open fun onPrepare() {

    }

    /**
     * 生成已含有跳转app Activity 事件的PendingIntent 对象
     */
    internal fun createActivityPendingIntent(intent: Intent, requestCode: Int = 0): PendingIntent {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent. Clicks
        // that share a requestCode and an equal intent, extras aside, therefore keep only the
        // latest extras; distinct requestCodes keep them apart.
        return PendingIntent.getActivity(
            context, requestCode,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }


    /**
     * 生成已含有跳转app Activity 事件的PendingIntent 对象
     * @param intentExtras 跳转至app的bundle参数
     */
    internal fun createClickPendingIntent(intentExtras: Bundle? = null, requestCode: Int = 0): PendingIntent {
        val intent = AppHelper.createIntent(context, intentExtras)

        return createActivityPendingIntent(intent, requestCode)
    }

    /**
     * 生成已含有跳转app Activity 事件的PendingIntent 对象
     * @param intentExtras 跳转至app的bundle参数
     * @return 则直接返回从widget过程跳转至指定Activity对应的PendingIntent对象
     */
    internal fun <T> createClickPendingIntent(
        classImpl: Class<T>,
        intentExtras: Bundle? = null,
        requestCode: Int = 0
    ): PendingIntent {
        // Explicit intent to classImpl; extras are copied only when given.
        val intent = Intent(context, classImpl)
        if (null != intentExtras) {
            intent.putExtras(intentExtras)
        }

        return createActivityPendingIntent(intent, requestCode)
    }

    /**
     * 触发整个RemoteViews树的 widget过程
     */
    fun updateWidget() {
        // 当前对象已分离
        if (isDetached()) {
            // Recurses up the tree; the update stops silently if no parent exists. A child's views
            // appear only as far as the parent's RemoteViews includes them.
            parentRemoteViews?.updateWidget()
            return
        }

        val manager = AppWidgetApi.getAppWidgetManager(context)
        // Replaces the whole widget's views with this node's remoteViews; does nothing if no
        // manager is available.
        manager?.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * 初始化当前节点的RemoteViews
     */
    private fun initRemoteViews() {
        remoteViews =
            RemoteViews(context.packageName, (getLayoutId()))
    }

    abstract fun getLayoutId(): Int

    /**
     * 获取当前视图结节对应view的Parent对象
     */
    fun getParent(): BaseRemoteViews? {
        return parentRemoteViews
    }

    /**
     * 获取当前View 名称=>>>= 便于View识别
     */
    fun getViewName(): String {
        return javaClass.simpleName
    }

    /**
     * 获取当前RemoteViews Views
     */
    fun getRemoteViewsForUpdate(): RemoteViews {
        return remoteViews
    }

    /**
     * Children get id -1, so isDetached is true and updates go through the parent.
     */
    constructor(context: Context, parent: BaseRemoteViews): this(context, -1, parent)

    /**
     * 获取Widget ID
     */
    fun getAppWidgetId(): Int {
        return appWidgetId
    }

    /**
     * 获取注入widget的宿主 Context
     */
    fun getContext() : Context {
        return context
    }

}
