/*
 * Lays out a row of reward item views inside a ConstraintLayout. populateRewards rebuilds the
 * parent's children from scratch and picks one size bucket from the reward count. The private
 * lookups map that bucket to item width, icon width, text size and gap. The Flow helper then
 * spaces the items horizontally, and a ConstraintSet pins each item's top to the parent.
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
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignDialogMakeUpRewardListItemBinding
import app.welfare.common.WelfareManager
import kotlin.math.max

/**
 * 根据奖励数量设置对应的动态布局参数
 * 每次调用会清空后重新添加
 *
 * 参数如下：
 * - 根view宽度
 * - 图标宽度
 * - 文字大小
 * - 横向item之间的间距
 * */
class RewardLayouter {


    /**
     * 横向item之间的间距
     * */
    private fun horizontalGap(type: Int): Int {
        return when (type) {
            1 -> WelfareManager.shared.dp2px(14f)
            2 -> WelfareManager.shared.dp2px(14f)
            3 -> WelfareManager.shared.dp2px(8f)
            4 -> WelfareManager.shared.dp2px(7f)
            5 -> WelfareManager.shared.dp2px(7f)
            else -> WelfareManager.shared.dp2px(7f)
        }

    }

    /**
     * 根view宽度
     * */
    private fun itemWidth(type: Int): Int {
        return when (type) {
            1 -> WelfareManager.shared.dp2px(120f)
            2 -> WelfareManager.shared.dp2px(96f)
            3 -> WelfareManager.shared.dp2px(87f)
            4 -> WelfareManager.shared.dp2px(50f)
            5 -> WelfareManager.shared.dp2px(50f)
            else -> WelfareManager.shared.dp2px(50f)
        }

    }

    /**
     * 图标宽度
     * */
    private fun iconWidth(type: Int): Int {
        return when (type) {
            1 -> WelfareManager.shared.dp2px(39f)
            2 -> WelfareManager.shared.dp2px(39f)
            3 -> WelfareManager.shared.dp2px(39f)
            4 -> WelfareManager.shared.dp2px(33f)
            5 -> WelfareManager.shared.dp2px(33f)
            else -> WelfareManager.shared.dp2px(33f)
        }

    }

    /**
     * 文字大小
     * */
    private fun textSize(type: Int, context: Context): Float {
        return when (type) {
            1 -> WelfareManager.shared.getDimen(R.dimen.text_size_13, context)
            2 -> WelfareManager.shared.getDimen(R.dimen.text_size_13, context)
            3 -> WelfareManager.shared.getDimen(R.dimen.text_size_13, context)
            4 -> WelfareManager.shared.getDimen(R.dimen.text_size_9, context)
            5 -> WelfareManager.shared.getDimen(R.dimen.text_size_9, context)
            else -> WelfareManager.shared.getDimen(R.dimen.text_size_9, context)
        }

    }

    /**
     * 将数量限制在0到5之间
     * */
    private fun intValue(type: Int): Int {
        // Clamps to 0..5; for example 7 becomes 5 and -2 becomes 0. Because populateRewards
        // returns early on counts of zero or less, it only ever passes buckets 1 to 5 to the
        // lookups.
        return max(0, type).coerceAtMost(5)
    }

    /**
     * 根据奖励数量添加对应的子view,
     * 不要连续多次调用
     *
     * @param totalCount         奖励数量
     * */
    fun populateRewards(totalCount: Int,
                        rewardViewList: ArrayList<WelfareSignDialogMakeUpRewardListItemBinding>,
                        layoutInflater: LayoutInflater,
                        parent: ConstraintLayout,
                        flow: Flow) {
        // A count of zero or less returns before anything is cleared, so the previous views and
        // rewardViewList stay as they were.
        if (totalCount <= 0) return
        // removeAllViews also detaches the Flow, so the next line re-adds it before new items
        // reference it.
        parent.removeAllViews()
        parent.addView(flow)
        rewardViewList.clear()

        // 通过数据计算当子view需要的参数
        val dataType = intValue(totalCount)
        // Every item shares one bucket. With 7 rewards the bucket is 5, giving 50dp items, 33dp
        // icons, text_size_9 and a 7dp gap, yet all 7 items are still inflated.
        val itemWidth = itemWidth(dataType)
        val iconWidth = iconWidth(dataType)
        val horizontalGap = horizontalGap(dataType)
        val textSize = textSize(dataType, parent.context)
        // 添加子view
        val referencedIds = IntArray(totalCount)
        // Each iteration inflates a binding, sizes it, gives it a fresh id, adds its root to the
        // parent and stores the binding in rewardViewList, in the same order as referencedIds.
        for (i in 0 until totalCount) {
            val subViewBinding = WelfareSignDialogMakeUpRewardListItemBinding.inflate(layoutInflater)
            // If the inflated root has no layout params, new ones are created with itemWidth and
            // wrap-content height.
            if (subViewBinding.root.layoutParams != null) {
                subViewBinding.root.layoutParams.width = itemWidth
            } else {
                subViewBinding.root.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            subViewBinding.icon.layoutParams.width = iconWidth
            subViewBinding.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // Generated ids keep the children distinct, so Flow and ConstraintSet can address each
            // one.
            val viewId = View.generateViewId()
            subViewBinding.root.id = viewId
            parent.addView(subViewBinding.root)
            referencedIds[i] = viewId
            rewardViewList.add(subViewBinding)
        }

        // 处理ConstraintLayout添加子View和设置约束
        // 将动态化子View的id绑定到Flow，这样通过flow可以控制子view的水平间距
        flow.setHorizontalGap(horizontalGap)
        // 关联 ConstraintHelper 到子View
        flow.referencedIds = referencedIds

        // 对子View设置顶部约束
        val set = ConstraintSet()
        // The clone is taken after the children are added, so the set already knows their ids when
        // it connects them.
        set.clone(parent)
        for (i in 0 until totalCount) {
            // 顶部对齐父布局顶部
            set.connect(referencedIds[i], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        // Applying the set writes the top-to-parent constraints back onto the children, while the
        // Flow still controls their horizontal placement.
        set.applyTo(parent) // 应用到当前 ConstraintLayout
    }
}
