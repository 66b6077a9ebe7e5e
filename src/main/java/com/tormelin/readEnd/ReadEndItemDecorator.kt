/*
 * Adds vertical spacing around group boundaries in a RecyclerView. Items of view type 7 get space
 * above, and items of type 8 get space below. Header rows and the first item after them get no
 * spacing.
 */
package com.tormelin.readEnd

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * des: 阅读结束item装饰
 */
class ReadEndItemDecorator( val headerCount: Int, val spacing: Int):RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos:Int = parent.getChildAdapterPosition(view)
        val type = parent.adapter?.getItemViewType(pos)
        // With headerCount 1, positions 0 and 1 get no offset, so the first group after the header
        // starts flush.
        if (pos - headerCount <= 0) {
            return
        }
        // 7 为分组头部，8 为分组尾部
        if (type != null && type == 7) {
            outRect.top = spacing
        }
        if (type != null && type == 8) {
            outRect.bottom = spacing
        }
    }
}
