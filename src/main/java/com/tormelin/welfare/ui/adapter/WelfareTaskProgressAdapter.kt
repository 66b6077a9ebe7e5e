/*
 * Renders ladder task progress steps, one LadderTaskProgressVo per item. Each bind styles the step
 * from its taskStatus, where status 1, status 2 and any other value each get their own background,
 * text colors and title. The value text and icon come only from the step's first reward, with a
 * tint that also depends on taskStatus.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.welfare.R
import com.tormelin.welfare.data.LadderTaskProgressVo
import com.tormelin.welfare.databinding.WelfareItemTaskProgressBinding
import app.welfare.sign.SignCallback

/**
 * The callback passed in is kept in callBack and is not given to the holders.
 */
class WelfareTaskProgressAdapter(context: Context?,callback: SignCallback) : AbsRecycleViewAdapter<LadderTaskProgressVo,WelfareTaskProgressAdapter.TaskProgressHolder>(context) {
    val callBack = callback
    override fun onBindViewHolder(holder: TaskProgressHolder, position: Int) {
        super.onBindViewHolder(holder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskProgressHolder {
        // The holder is inflated without the parent view group.
        return TaskProgressHolder(context)
    }

    /**
     * Inflates welfare_item_task_progress and binds its views once per holder.
     */
    class TaskProgressHolder(context: Context?,group: ViewGroup?=null) : AbsRecycleViewHolder<LadderTaskProgressVo>(LayoutInflater.from(context).inflate(com.tormelin.welfare.R.layout.welfare_item_task_progress,group,false)) {
        val binding = WelfareItemTaskProgressBinding.bind(itemView)
        /**
         * A null entry returns at once and leaves the views as they were.
         */
        override fun bindData(data: LadderTaskProgressVo?, position: Int) {
            data?:return
            // Only the first reward is used; a null or empty list gives null, which leaves the
            // value text null and selects the gift icon.
            val rewardvo = data.taskRewards?.takeIf { it.isNotEmpty() }?.get(0)
            // Status 1 shows the claim string as title, status 2 the wc_rewards_get_title string,
            // and any other status the needValueText.
            when(data.taskStatus){
                1 -> {
                    binding.bgValue.setBackgroundResource(R.drawable.bg_ffa551_10)
                    binding.value.setTextColor(Color.WHITE)
                    binding.title.text = data.needValueText
                    binding.title.setTextColor(Color.parseColor("#ffa551"))
                    binding.title.text = binding.title.context.getString(R.string.wc_reward_task_button_claim)
                }
                2 -> {
                    binding.bgValue.setBackgroundResource(R.drawable.bg_f2f2f2_10)
                    binding.value.setTextColor(Color.parseColor("#bababa"))
                    binding.title.setTextColor(Color.parseColor("#bababa"))
                    binding.title.text = binding.title.context.getString(R.string.wc_rewards_get_title)
                }
                else -> {
                    binding.bgValue.setBackgroundResource(R.drawable.bg_fff3cb_10)
                    binding.value.setTextColor(Color.parseColor("#666666"))
                    binding.title.setTextColor(Color.parseColor("#666666"))
                    binding.title.text = data.needValueText
                }
            }
            binding.value.text = rewardvo?.rewardText
            // The icon tint follows the status: white for 1, a fixed parsed color for 2, and
            // transparent for any other value.
            val tintColorStatus = when(data.taskStatus){
                1->Color.WHITE
                2->Color.parseColor("#cfcfcf")
                else -> Color.TRANSPARENT
            }
            // Reward type 1 gets the point icon; any other type, or no reward at all, gets the
            // gift icon, both tinted with the color above.
            binding.icon.setImageDrawable(if (rewardvo!=null&&rewardvo.rewardType == 1){DrawableUtils.getTintedDrawable(binding.icon.context,tintColorStatus,R.drawable.welfare_user_point_icon)}else{DrawableUtils.getTintedDrawable(binding.icon.context,tintColorStatus,R.drawable.welfare_user_gift_icon)})
            // Only status 1 shows the claim state icon; every other status shows the normal one.
            binding.progressState.setImageResource(if (data.taskStatus == 1){R.drawable.icon_task_state_claim}else R.drawable.icon_task_state_normal)

        }
    }
}
