package com.tormelin.desk

import android.appwidget.AppWidgetManager
import android.content.Context
import com.tormelin.desk.appwidget.BaseAppWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The shelf widget: recent books, a sign-in button and a "discover" (store) button. */
class BookShelfAppWidgetProvider : BaseAppWidgetProvider() {

    override fun onWidgetRefresh(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        if (context == null) return
        // Built off the main thread: the recent books come from the db and, there, the covers load
        // in place (BookAppWidgetViews). One build at a time, so the newest refresh is shown last.
        AppHelper.getScope().launch(Dispatchers.IO) {
            building.withLock {
                BookShelfAppWidget(context, appWidgetId).apply {
                    onPrepare()
                    updateWidget()
                }
            }
        }
    }

    private companion object {
        val building = Mutex()
    }
}
