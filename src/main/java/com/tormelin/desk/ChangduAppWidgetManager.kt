package com.tormelin.desk

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.welfare.sign.WelfareSignListener
import com.tormelin.bookread.ReadListener
import com.tormelin.bookread.ReadViewerInfo
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.desk.appwidget.AppWidgetApi

/**
 * Keeps the home-screen widgets current: a chapter read, the reader closed or a sign-in made
 * refreshes their content; updateWidgets asks the launcher to update them as well.
 */
object ChangduAppWidgetManager : ReadListener, WelfareSignListener {

    /** Re-binds every shelf widget's content (recent books, sign-in state). */
    @JvmStatic
    fun refreshWidgets(context: Context) {
        val intent = Intent("${context.packageName}.appwidget.action.UPDATE")
        intent.component = ComponentName(context, BookShelfAppWidgetProvider::class.java)
        context.sendBroadcast(intent)
    }

    /** Sends the standard widget update for every shelf widget on the home screen. */
    @JvmStatic
    fun updateWidgets(context: Context) {
        val ids = AppWidgetApi.getWidgetIds(context, BookShelfAppWidgetProvider::class.java)
        if (ids == null || ids.isEmpty()) return
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent.component = ComponentName(context, BookShelfAppWidgetProvider::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }

    override fun onChapterChanged(activity: FragmentActivity, chapterInfo: BookChapterInfo, readViewerInfo: ReadViewerInfo) {
        refreshWidgets(activity.applicationContext)
    }

    override fun onReaderClosed() {
        com.tormelin.commonlib.AppContext.context?.let { refreshWidgets(it) }
    }

    override fun onNotify(activity: FragmentActivity) {
        refreshWidgets(activity.applicationContext)
    }
}
