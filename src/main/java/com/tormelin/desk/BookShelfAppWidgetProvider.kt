package com.tormelin.desk

import android.appwidget.AppWidgetManager
import android.content.Context
import com.tormelin.desk.appwidget.BaseAppWidgetProvider

/** The shelf widget: recent books, a sign-in button and a "discover" (store) button. */
class BookShelfAppWidgetProvider : BaseAppWidgetProvider() {

    override fun onWidgetRefresh(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        if (context == null) return
        BookShelfAppWidget(context, appWidgetId).apply {
            onPrepare()
            updateWidget()
        }
    }
}
