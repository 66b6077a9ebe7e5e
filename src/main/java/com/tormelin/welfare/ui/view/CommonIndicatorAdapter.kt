package com.tormelin.welfare.ui.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import app.welfare.common.WelfareManager

/**
 * Recycler adapter for a row of indicator bars, one rounded View per data item. Each bar's
 * background switches between a selected and a normal drawable according to the view's selected
 * flag. Binding sets that flag from the base adapter's isSelected check, and refresh rebinds every
 * bar after the selection changes.
 */
class CommonIndicatorAdapter<D> @JvmOverloads constructor(
    context: Context?,
    private val selectColor: Int = Color.parseColor("#B0B0B0"),
    private val normalColor: Int = Color.parseColor("#4dB0B0B0"),
    private val indicatorWidth: Int = WelfareManager.shared.dp2px(12f),
    private val indicatorHeight: Int = WelfareManager.shared.dp2px(4f),
    private val radius: Int = WelfareManager.shared.dp2px(3f),
) : AbsRecycleViewAdapter<D, CommonIndicatorAdapter.ViewHolder<D>>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder<D> {
        val context = parent.context
        // The size comes only from the constructor values, 12 by 4 dp by default, and not from the
        // item.
        val view = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                indicatorWidth,
                indicatorHeight
            )
            val draw1 =
                DrawableUtils.create(context, selectColor, radius.toFloat())
            val draw2 =
                DrawableUtils.create(context, normalColor, radius.toFloat())
            // A selected indicator shows the selected drawable, the others the normal one. By
            // default the selected one is an opaque gray, the normal one that gray at 30% alpha.
            background = DrawableUtils.createSelector(draw2, draw1)
        }
        // The holder keeps the adapter so it can ask which item is selected.
        return ViewHolder(view, this)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    class ViewHolder<D>(
        itemView: View?,
        val adapter: CommonIndicatorAdapter<D>
    ) : AbsRecycleViewHolder<D>(
        itemView!!
    ) {
        override fun bindData(item: D, position: Int) {
            // A failing selection check is printed and counted as not selected, so that bar shows
            // the normal drawable and the bind goes on.
            val select = try {
                adapter.isSelected(item)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            itemView.isSelected = select
        }
    }
}
