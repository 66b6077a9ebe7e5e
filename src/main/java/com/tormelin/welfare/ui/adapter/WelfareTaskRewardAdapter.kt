/*
 * Shows a list of task rewards with one row per TaskRewardVo. The adapter inflates
 * welfare_task_reward for each row. Each holder picks an icon from the reward type and renders the
 * reward text as span text, using the configured reward colour and a 13-size text dimension.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.TaskRewardVo
import com.tormelin.welfare.databinding.WelfareTaskRewardBinding
import app.welfare.common.WelfareManager

class WelfareTaskRewardAdapter(context: Context?) :
    AbsRecycleViewAdapter<TaskRewardVo, WelfareTaskRewardAdapter.WelfareTaskRewardHolder>(context) {


    class WelfareTaskRewardHolder(
        context: Context?,
        @LayoutRes layoutId: Int,
        viewGroup: ViewGroup? = null
    ) : AbsRecycleViewHolder<TaskRewardVo>(
        LayoutInflater.from(context).inflate(layoutId, viewGroup, false)
    ) {
        val binding = WelfareTaskRewardBinding.bind(itemView)
        override fun bindData(data: TaskRewardVo, position: Int) {
            // A rewardType of 1 gets the point icon, and every other value, including any type not
            // handled here, falls back to the gift icon.
            when (data.rewardType==1) {
                true -> R.drawable.welfare_user_point_icon
                else -> R.drawable.welfare_user_gift_icon
            }.let {
                binding.icon.setImageResource(it)
            }
            // The text size comes from the dimension resource resolved through WelfareManager and
            // is truncated to whole pixels by toInt().
            binding.text.text = SpanTextUtils.createSpanText(
                itemView.context,
                "" + data.rewardText,
                WelfareManager.config.getTaskRewardTextColor(),
                false,
                false,
                WelfareManager.getDimen(R.dimen.text_size_13, binding.text.context).toInt()
            )
        }
    }

    /**
     * The position argument is not used, so every row gets the same holder type and layout,
     * inflated against viewGroup without being attached to it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): WelfareTaskRewardHolder {
        return WelfareTaskRewardHolder(context, R.layout.welfare_task_reward, viewGroup)
    }


}
