/*
 * Binds tags as rounded labels in a RecyclerView that uses a left-aligned flow layout, coloring
 * each label by its tag type. attachTo installs the flow layout manager, a 7dp gap decoration and
 * this adapter. onBindItem picks text and background colors from two arrays. These start as the
 * companion's two-entry defaults, and setColors can replace them.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.RecyclerView
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.adapter.AbsRecycleViewDiffAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.TagInfo
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.xiaofeng.flowlayoutmanager.Alignment
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

class BookTagAdapter(context: Context?) : AbsRecycleViewDiffAdapter<TagInfo, BookTagAdapter.TagViewHolder>(context) {

    companion object DefaultColors {

        /**
         * Index 0 serves tag type 0 and index 1 serves type 1. Reassigning these vars affects only
         * adapters created afterwards.
         */
        var defaultTextColors = intArrayOf(Color.parseColor("#505050"), Color.parseColor("#c57c1f"))

        var defaultBackgroundColors = intArrayOf(Color.parseColor("#F6F6F6"), Color.parseColor("#FFF8EF"))
    }

    fun attachTo(tags: RecyclerView) {
        val layoutManager = FlowLayoutManager(1).setAlignment(Alignment.LEFT)
        layoutManager.setAutoMeasureEnabled(true)
        tags.layoutManager = layoutManager
        tags.addItemDecoration(SimpleHGapItemDecorator(0, WelfareManager.dp2px(7f), 0))
        tags.adapter = this
    }

    class TagViewHolder(itemView: View, var tagAdapter: BookTagAdapter) :
        AbsRecycleViewHolder<TagInfo>(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.icon)!!
        var nameView: TextView = itemView.findViewById(R.id.name)!!

        init {
            itemView.context
        }

        /**
         * The icon is always hidden, and a null item clears the name. Colors and background are
         * set in onBindItem instead.
         */
        override fun bindData(data: TagInfo?, position: Int) {
            iconView.visibility = View.GONE
            nameView.text = data?.tagName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        // Inflated without a parent, so the layout_ attributes on the layout file's root are not
        // applied.
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_tag, null, false)
        return TagViewHolder(itemView, this)
    }

    var textColors: IntArray = defaultTextColors
    var backgroundColors: IntArray = defaultBackgroundColors
    fun setColors(textColors: IntArray?, backgroundColors: IntArray?) {
        // Both arrays must be non-null and non-empty, or the call is ignored. Their lengths do not
        // have to be two.
        if (textColors == null || textColors.size < 1) return
        if (backgroundColors == null || backgroundColors.size < 1) return
        this.textColors = textColors
        this.backgroundColors = backgroundColors
    }

    override fun onBindItem(holder: TagViewHolder?, data: TagInfo?,count: Int, position: Int) {
        super.onBindItem(holder, data,count, position)
        data ?: return
        holder ?: return

        // tagType is clamped to 0..1 and then to each array's last index. For example, type 5
        // becomes 1, and a one-entry array is read at index 0.
        val tagType = MathUtils.clamp(data.tagType, 0, 1)
        val textColor = textColors[minOf(tagType, textColors.size - 1)]
        holder.nameView.setTextColor(textColor)

        val backgroundColor = backgroundColors[minOf(tagType, backgroundColors.size - 1)]
        val bg: GradientDrawable =
            DrawableUtils.getRoundRectDrawable(context, backgroundColor, WelfareManager.dp2px(13f).toFloat())
        holder.itemView.background = bg
    }

}
