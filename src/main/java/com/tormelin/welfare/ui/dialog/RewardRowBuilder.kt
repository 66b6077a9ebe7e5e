package com.tormelin.welfare.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.tormelin.welfare.databinding.WelfareSignDialogMakeUpRewardListItemBinding

/**
 * Lays the rewards of the make-up sign-in result out in one row: one item view per reward, added
 * to the parent and tiled by its Flow (the item views go into rewardViewList, in order).
 */
class RewardRowBuilder {

    fun populateRewards(
        rewardCount: Int,
        rewardViewList: ArrayList<WelfareSignDialogMakeUpRewardListItemBinding>,
        layoutInflater: LayoutInflater,
        parent: ConstraintLayout,
        flow: Flow,
    ) {
        // Removing all children also detaches the Flow, so it is added back first.
        parent.removeAllViews()
        parent.addView(flow)
        rewardViewList.clear()
        if (rewardCount < 1) return

        val ids = IntArray(rewardCount)
        for (i in 0 until rewardCount) {
            val item = WelfareSignDialogMakeUpRewardListItemBinding.inflate(layoutInflater)
            if (item.root.layoutParams == null) {
                item.root.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val id = View.generateViewId()
            item.root.id = id
            parent.addView(item.root)
            ids[i] = id
            rewardViewList.add(item)
        }
        flow.referencedIds = ids
    }
}
