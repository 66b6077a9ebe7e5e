/*
 * Lists books in a RecyclerView, using either a given item layout or a default one. Each holder
 * looks up its views once in init, gives the optional shadow view a gradient, and attaches a
 * BookTagAdapter to the tag list if the layout has one. bind then pushes the cover, title and tags
 * of one BookInfoViewDto into those views.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.BookInfoViewDto
import com.tormelin.welfare.widget.WelfareStoreBookCoverView
import app.welfare.common.WelfareManager

/**
 *福利-图书列表
 */
class WelfareBookInfoAdapter @JvmOverloads constructor(context: Context?, @param:LayoutRes val layoutRes: Int = 0) :
    AbsRecycleViewAdapter<BookInfoViewDto, WelfareBookInfoAdapter.WelfareBookInfoHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareBookInfoHolder {
        // A layoutRes of 0, the default, selects the built-in book item layout.
        val res = if (layoutRes == 0) R.layout.layout_welfare_book_item else layoutRes
        return WelfareBookInfoHolder(inflateView(res, parent))
    }

    /**
     * 福利普通图书实体
     */
    class WelfareBookInfoHolder(itemView: View) :
        AbsRecycleViewHolder<BookInfoViewDto>(itemView) {
        private var shadowView: View? = null
        var bookCover: WelfareStoreBookCoverView? = null
        var readNumIcon: View? = null
        var bookName: TextView? = null
        var readNumText: TextView? = null
        var tagList: RecyclerView? = null
        var tagAdapter: BookTagAdapter? = null

        init {
            shadowView = itemView.findViewById(R.id.shadow)
            // Fades from black at the bottom to transparent at the top, for the shadow over the
            // cover.
            val gradientDrawable = DrawableUtils.createGradientDrawable(
                itemView.context,
                intArrayOf(Color.parseColor("#000000"), Color.parseColor("#00000000")),
                GradientDrawable.Orientation.BOTTOM_TOP,
                0, 0, 0f
            )
            // Corner radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two bottom corners are rounded by 8dp.
            gradientDrawable.setCornerRadii(
                floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    WelfareManager.shared.dp2px(8f).toFloat(),
                    WelfareManager.shared.dp2px(8f).toFloat(),
                    WelfareManager.shared.dp2px(8f).toFloat(),
                    WelfareManager.shared.dp2px(8f).toFloat()
                )
            )
            // Layouts without a shadow view skip the gradient.
            if (shadowView != null) {
                shadowView!!.background = gradientDrawable
            }
            bookCover = itemView.findViewById(R.id.book_cover)
            readNumIcon = itemView.findViewById(R.id.read_num_icon)
            bookName = itemView.findViewById(R.id.book_name)
            readNumText = itemView.findViewById(R.id.read_num_tv)
            tagList = itemView.findViewById(R.id.book_tag)
            tagAdapter = BookTagAdapter(itemView.context)
            // The tag adapter is always created but attached only when the layout has a tag list.
            if (tagList != null) {
                tagAdapter!!.attachTo(tagList!!)
            }
        }

        /**
         * 绑定数据
         * @param item BookInfoViewDto
         * @param pos Int
         */
        override fun bind(
            item: BookInfoViewDto?,
            pos: Int,
        ) {
            // A null item leaves the views showing whatever was bound before.
            if (item == null) return
            // The layout must contain book_cover and book_name for binding to succeed.
            bookCover!!.bindData(item)

            bookName!!.text = item.title
            // Tags are copied into a new list; when tags is null the tag list keeps its previous
            // content.
            if (item.tags != null && tagAdapter != null) {
                tagAdapter!!.setDataList(ArrayList(item.tags))
            }
        }
    }
}
