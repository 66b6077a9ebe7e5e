/*
 * Builds the remote views for a bookshelf home-screen widget. onPrepare runs the base preparation,
 * clears the root click intent, binds the sign-in button, then fills layout_content with a
 * recent-books view or a discover button. Each child view runs its own onPrepare before its
 * RemoteViews are nested into this widget's remoteViews.
 */
package com.tormelin.desk

import android.content.Context
import bookdata.RecentBookItem
import bookrecords.RecentBooksProvider
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.appwidget.BaseRemoteViews
import com.tormelin.desk.subviews.BookAppWidgetViews
import com.tormelin.desk.subviews.DiscoverButtonViews
import com.jr.cdxs.ereader.R

class BookShelfAppWidget(ctx: Context, appWidgetId: Int) : BaseRemoteViews(ctx, appWidgetId) {

    private fun showBooks(list: ArrayList<RecentBookItem>) {
        val view = BookAppWidgetViews(getContext(), this, list)
        view.onPrepare()
        remoteViews.addView(R.id.layout_content, view.getRemoteViewsForUpdate())
    }

    private fun refreshContent() {
        // addView appends, so children left here by an earlier pass on the same remoteViews would
        // otherwise pile up.
        remoteViews.removeAllViews(R.id.layout_content)

        val list = RecentBooksProvider.getRecentBooks(DeskConstants.BOOK_COUNT)

        // An empty list puts the discover-button view in the same slot instead, so exactly one
        // child fills layout_content.
        if (list.isNotEmpty()) {
            showBooks(list)
        } else {
            showEmptyView()
        }
    }

    private fun showEmptyView() {
        val view = DiscoverButtonViews(getContext(), this)

        view.onPrepare()
        this.remoteViews.addView(
            R.id.layout_content,
            view.getRemoteViewsForUpdate()
        )
    }

    private fun bindButtons() {
        bindNothing()
        bindSignIn()
    }

    private fun bindNothing() {
    }

    private fun bindSignIn() {
        remoteViews.setTextViewText(
            R.id.tv_signin,
            ResourceExtractor.getString(com.fenberen.pay.base.R.string.shortcut_checkin)
        )

        // The widget's sign-in tap opens the same sign-in action as the shortcut, but its from
        // extra is WIDGET_SIGNIN_LABEL.
        val intent = DeskIntentFactory.createIntent(DeskConstants.SIGNIN_ACTION, DeskConstants.WIDGET_SIGNIN_LABEL)
        val pi = createActivityPendingIntent(intent, DeskConstants.SIGNIN_REQUEST_CODE)

        remoteViews.setOnClickPendingIntent(R.id.layout_signin, pi)
    }

    override fun onPrepare() {
        super.onPrepare()

        // Passing null leaves the root layout with no click intent, so a tap on the root itself
        // launches nothing.
        remoteViews.setOnClickPendingIntent(R.id.layout_main, null)

        bindButtons()
        refreshContent()
    }

    override fun getLayoutId(): Int {
        return R.layout.book_shelf_app_widget_layout
    }
}
