/*
 * Lays out one to four reward item views in a row inside a ConstraintLayout, with sizes picked by
 * the reward count. layoutRewards first empties the parent down to the Flow helper. It then
 * inflates and sizes one item binding per reward and gives each root a fresh id. The Flow spaces
 * those ids horizontally, and a ConstraintSet pins each item to the parent's top. The caller's
 * list is refilled in row order, so index i is the i-th item.
 */
package com.tormelin.welfare.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.welfare.common.WelfareManager
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignGainItemLayout715Binding

/**
 * 奖励列表的视图构建
 */
class RewardFlowBuilder {

    /**
     * Limits the count to 0..4, so -2 gives 0 and 7 gives 4, and layoutRewards never builds more
     * than four items.
     */
    private fun clampCount(rewardCount: Int): Int {
        return rewardCount.coerceAtLeast(0).coerceAtMost(4)
    }

    // ====== 尺寸策略（根据个数变化） ======
    private fun getItemWidth(rewardCount: Int): Int = when (rewardCount) {
        // Widths in dp before conversion: one or two rewards get 93, three get 81, and four get
        // 65.
        3 -> WelfareManager.shared.dp2px(81f)
        2 -> WelfareManager.shared.dp2px(93f)
        1 -> WelfareManager.shared.dp2px(93f)
        4, 0 -> WelfareManager.shared.dp2px(65f)
        else -> WelfareManager.shared.dp2px(65f)
    }

    private fun getIconSize(rewardCount: Int): Int = when (rewardCount) {
        // The icon shrinks as the items multiply: 55 dp for one or two, 50 for three, 42 for four.
        3 -> WelfareManager.shared.dp2px(50f)
        2 -> WelfareManager.shared.dp2px(55f)
        1 -> WelfareManager.shared.dp2px(55f)
        4, 0 -> WelfareManager.shared.dp2px(42f)
        else -> WelfareManager.shared.dp2px(42f)
    }

    // ====== 间距策略 ======
    private fun getHorizontalGap(rewardCount: Int): Int = when (rewardCount) {
        // Gap between neighbouring items in the Flow: 20 dp for one or two and 11 for three. Four
        // has no branch of its own and takes the 7 dp default.
        3 -> WelfareManager.shared.dp2px(11f)
        2 -> WelfareManager.shared.dp2px(20f)
        1 -> WelfareManager.shared.dp2px(20f)
        0 -> WelfareManager.shared.dp2px(7f)
        else -> WelfareManager.shared.dp2px(7f)
    }

    private fun getTextSize(rewardCount: Int, context: Context): Float {
        return when (rewardCount) {
            // These values are already in pixels, which is why the name text is later set with
            // COMPLEX_UNIT_PX.
            3 -> WelfareManager.shared.getDimen(R.dimen.text_size_11, context)
            2 -> WelfareManager.shared.getDimen(R.dimen.text_size_12, context)
            1 -> WelfareManager.shared.getDimen(R.dimen.text_size_12, context)
            4, 0 -> WelfareManager.shared.getDimen(R.dimen.text_size_10, context)
            else -> WelfareManager.shared.getDimen(R.dimen.text_size_10, context)
        }
    }

    fun layoutRewards(
        rewardCount: Int,
        rewardViewList: ArrayList<WelfareSignGainItemLayout715Binding>,
        layoutInflater: LayoutInflater,
        parent: ConstraintLayout,
        flow: Flow,
    ) {
        // Removing all children also detaches the Flow, so it is added back first, and every call
        // rebuilds the row from scratch.
        parent.removeAllViews()
        parent.addView(flow)
        rewardViewList.clear()

        val count = clampCount(rewardCount)
        // The list and the parent are already cleared here, so a count of 0 or less leaves an
        // empty row and an empty list.
        if (count < 1) return


        // 应用尺寸与间距策略
        val itemWidthPx = getItemWidth(count)
        val iconSizePx = getIconSize(count)
        val hGap = getHorizontalGap(count)
        val textSize = getTextSize(count, parent.context)

        // Holds the generated id of item i at index i; it is handed to the Flow after the loop.
        val rewardViewIdArray = IntArray(count)

        // 动态添加子视图
        for (i in 0 until count) {
            // Inflated without a parent, so the root may have no layout params; the branch below
            // either edits the existing ones or creates width-by-wrap_content params.
            val itemView = WelfareSignGainItemLayout715Binding.inflate(layoutInflater)
            if (itemView.root.layoutParams != null) {
                itemView.root.layoutParams.width = itemWidthPx
            } else {
                val params = ViewGroup.LayoutParams(itemWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.root.layoutParams = params
            }
            itemView.iconImg.layoutParams.width = iconSizePx
            itemView.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            // Each item needs a unique id before it is added, because both the Flow and the
            // ConstraintSet address views by id.
            val itemId = View.generateViewId()
            itemView.root.id = itemId
            parent.addView(itemView.root)
            rewardViewIdArray[i] = itemId
            rewardViewList.add(itemView)
        }

        // 通过 Flow 控制横向平铺，并动态设置间距
        flow.setHorizontalGap(hGap)
        flow.referencedIds = rewardViewIdArray
        // 约束平铺到父容器内
        val constraintSet = ConstraintSet()
        // Cloned after the items are in the parent, so the set starts from their current
        // constraints before the top links are added and applied.
        constraintSet.clone(parent)
        for (i in 0 until count) {
            constraintSet.connect(
                rewardViewIdArray[i],
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
        }
        constraintSet.applyTo(parent)
    }

}
