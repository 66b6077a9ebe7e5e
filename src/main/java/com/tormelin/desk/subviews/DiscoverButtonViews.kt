/*
 * Builds the widget's discover button: a label from a string resource and a click that opens the
 * same store action as the book widget's add tile, under the bookshelf request code.
 */
package com.tormelin.desk.subviews

import android.content.Context
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.DeskConstants
import com.tormelin.desk.DeskIntentFactory
import com.tormelin.desk.appwidget.BaseRemoteViews
import com.jr.cdxs.ereader.R

class DiscoverButtonViews(context: Context, parent: BaseRemoteViews) :
    BaseRemoteViews(context, parent) {
    override fun getLayoutId(): Int {
        return R.layout.book_shelf_app_widget_layout_content_discover_button_layout
    }

    override fun onPrepare() {
        super.onPrepare()
        remoteViews.setTextViewText(
            R.id.tv_discover,
            ResourceExtractor.getString2(com.fenberen.pay.base.R.string.to_bookshelf_book)
        )
        // The fixed request code gives this button one PendingIntent however often it is prepared.
        remoteViews.setOnClickPendingIntent(
            R.id.layout_discover, createActivityPendingIntent(
                DeskIntentFactory.createIntent("ndaction:tobookstore()", "widget-书城"),
                DeskConstants.BOOKSHELF_REQUEST_CODE
            )
        )
    }
}
