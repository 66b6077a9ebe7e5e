/*
 * Fills the four book slots of a shelf app widget, each slot being a cover image and a title with
 * click intents. onPrepare walks the slots in order: books fill the leading slots, the first empty
 * slot becomes an add tile that opens the store, and later empty slots are blanked. Bound books
 * first show a default cover, and their cover URLs are then fetched by updateCovers, which needs
 * coverSize and cornerRadius already measured by bindBook.
 */
package com.tormelin.desk.subviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.drawable.toBitmap
import bookdata.RecentBookItem
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.desk.AppHelper
import com.tormelin.desk.DeskConstants
import com.tormelin.desk.DeskIntentFactory
import com.tormelin.desk.appwidget.BaseRemoteViews
import com.jr.cdxs.ereader.R
import imageloader.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookAppWidgetViews(
    context: Context,
    parent: BaseRemoteViews,
    private val books: ArrayList<RecentBookItem>? = null
) : BaseRemoteViews(context, parent) {

    /**
     * Pixel width and height that every cover bitmap is rendered and loaded at; null until the
     * first bindBook call measures it.
     */
    private var coverSize: Pair<Int, Int>? = null
    private var cornerRadius: Float? = null

    /**
     * Cover and title view ids per slot, indexed 0 to 3; onPrepare relies on there being four
     * entries.
     */
    private val bookItemIds = arrayListOf(
        R.id.iv_book_cover_1 to R.id.tv_book_title_1,
        R.id.iv_book_cover_2 to R.id.tv_book_title_2,
        R.id.iv_book_cover_3 to R.id.tv_book_title_3,
        R.id.iv_book_cover_4 to R.id.tv_book_title_4
    )

    override fun getLayoutId(): Int {
        return R.layout.book_shelf_app_widget_layout_content_book_layout
    }

    private fun showEmptyItem(index: Int, shouldShowAdd: Boolean = false) {
        val (coverImageId, titleId) = bookItemIds[index]
        if (shouldShowAdd) {
            remoteViews.setImageViewResource(
                coverImageId, R.drawable.book_shelf_app_widget_book_item_add
            )
            // Adding the slot index to the base request code keeps each slot's PendingIntent
            // distinct from the other slots'.
            remoteViews.setOnClickPendingIntent(
                coverImageId, createActivityPendingIntent(
                    DeskIntentFactory.createIntent("ndaction:tobookstore()", "widget-书城"),
                    DeskConstants.LAST_READ_REQUEST_CODE + index
                )
            )
        } else {
            remoteViews.setImageViewBitmap(coverImageId, null)
            remoteViews.setOnClickPendingIntent(coverImageId, null)
        }
        remoteViews.setTextViewText(titleId, "")
        remoteViews.setOnClickPendingIntent(titleId, null)
    }

    private fun setCoverBitmap(coverImageId: Int, bitmap: Bitmap?, shouldUpdate: Boolean = false) {
        remoteViews.setImageViewBitmap(coverImageId, bitmap)
        if (shouldUpdate) updateWidget()
    }

    private fun setCoverDrawable(
        coverImageId: Int,
        drawable: Drawable?,
        shouldUpdate: Boolean = false
    ) {
        try {
            if (drawable is GradientDrawable) {
                drawable.cornerRadius = cornerRadius ?: 0f
            }
            // If drawable is null, also still runs with a null bitmap, which clears the cover.
            drawable?.toBitmap(coverSize!!.first, coverSize!!.second)
                .also { setCoverBitmap(coverImageId, it, shouldUpdate) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindBook(index: Int, book: RecentBookItem) {
        val (coverImageId, titleId) = bookItemIds[index]
        val pendingIntent = createActivityPendingIntent(
            DeskIntentFactory.createIntent(book.getAction(), "widget-跳书"),
            DeskConstants.LAST_READ_REQUEST_CODE + index
        )
        remoteViews.setTextViewText(titleId, book.getName())
        remoteViews.setOnClickPendingIntent(titleId, pendingIntent)

        // Measured once from the add tile's intrinsic size, so covers match it; a 90-pixel-wide
        // drawable gives cornerRadius 90 / 9 = 10.
        if (coverSize == null) {
            ResourceExtractor.getDrawable4(R.drawable.book_shelf_app_widget_book_item_add).apply {
                coverSize =
                    intrinsicWidth to intrinsicHeight
            }
        }
        if (cornerRadius == null) {
            cornerRadius = coverSize!!.first / 9f
        }

        // The default cover shows at once; loadCoversSync later replaces it, and a failed load
        // leaves it in place.
        setCoverDrawable(
            coverImageId,
            ResourceExtractor.getDrawable4(com.fenberen.pay.base.R.drawable.default_book_cover)
        )
        remoteViews.setOnClickPendingIntent(coverImageId, pendingIntent)
    }

    private fun updateItem(index: Int, book: RecentBookItem?, shouldShowAdd: Boolean = false) {
        if (book == null) showEmptyItem(index, shouldShowAdd)
        else bindBook(index, book)
    }

    /**
     * Sets each bitmap without pushing the widget per cover; every slot in the list went through
     * bindBook first, so coverSize is set.
     */
    private fun loadCoversSync(list: ArrayList<Pair<Int, String>>) {
        if (list.isEmpty()) return
        for ((coverImageId, cover) in list) {
            ImageLoader.getInstance().getBitmapSync(
                getContext(),
                cover,
                coverSize!!.first,
                coverSize!!.second,
                cornerRadius?.toInt() ?: 0
            )?.let { setCoverBitmap(coverImageId, it) }
        }
    }

    private fun updateCovers(list: ArrayList<Pair<Int, String>>) {
        if (list.isEmpty()) return
        // The synchronous path sets bitmaps before onPrepare returns; the async path sets them
        // later, so it pushes them with one updateWidget after the loop.
        if (!AppHelper.shouldLoadAsync()) {
            loadCoversSync(list)
            return
        }

        // Load the covers in a coroutine, then refresh the widget
        AppHelper.getCoroutineScope().launch(Dispatchers.IO) {
            loadCoversSync(list)
            updateWidget()
        }
    }

    override fun onPrepare() {
        super.onPrepare()

        val books = books ?: arrayListOf()
        val list = arrayListOf<Pair<Int, String>>()
        var shouldShowAdd = true

        // With two books, slots 0 and 1 are bound, slot 2 becomes the add tile and clears
        // shouldShowAdd, and slot 3 is blanked; books past the fourth are ignored.
        repeat(4) { index ->
            val book = if (index < books.size) books[index] else null
            if (shouldShowAdd && book == null) {
                shouldShowAdd = false
                updateItem(index, null, true)
            } else {
                // Only non-empty URLs are queued, keyed by the slot's cover view id.
                book?.getCoverUrl()?.takeIf { it.isNotEmpty() }?.let { list.add(bookItemIds[index].first to it) }
                updateItem(index, book, false)
            }
        }

        updateCovers(list)
    }
}
