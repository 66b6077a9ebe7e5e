/*
 * Shows the full-sign reward card. At creation it sets a click handler, auto-sized title text and
 * the configured big-reward image, and builds two rounded backgrounds. Each bind switches the text
 * colours, background, image opacity and the completed and highlight marks according to whether
 * the item is completed. It then writes the progress as current over needed.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignBigRewardItemBinding
import app.welfare.common.WelfareManager
import model.WelfareSignItem

class SignBigRewardHolder(
    context: Context,
    viewGroup: ViewGroup,
    adapter: WelfareSignAdapter,

    ) :
    SignBaseHolder(
        context,
        R.layout.welfare_sign_big_reward_item,
        viewGroup,
        adapter.callBack
    ) {
    private val binding = WelfareSignBigRewardItemBinding.bind(itemView)

    init {
        // The click reads the item bound at the time of the tap and forwards only when that item
        // has a full-sign reward.
        itemView.setOnClickListener {
            if (getData().getFullSignReward() != null) {
                listener?.onFullRewardClick(it, getData().getFullSignReward()!!)
            }
        }

        // The title text shrinks from 9sp down to 5sp in 1sp steps to fit its bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.titleTv, 5, 9, 1, TypedValue.COMPLEX_UNIT_SP)

        binding.bigRewardImg.setImageResource(WelfareManager.config.getBigRewardImageRes())
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so both backgrounds
     * are assigned after the init block above. Code in init must not read them. Both use an 8dp
     * corner radius.
     */
    private val normalBackground = DrawableUtils.createGradientDrawable(
        context,
        WelfareManager.config.getBigRewardBgColors(),
        GradientDrawable.Orientation.TOP_BOTTOM,
        0,
        0,
        WelfareManager.dp2px(8F).toFloat()
    )

    /**
     * The completed background is built from a single configured colour, while the normal
     * background blends the configured colour list from top to bottom.
     */
    private val completedBackground = DrawableUtils.createGradientDrawable(
        context,
        intArrayOf(WelfareManager.config.getBigRewardCompletedBgColor()),
        GradientDrawable.Orientation.TL_BR,
        0,
        0,
        WelfareManager.dp2px(8F).toFloat()
    )

    /**
     * With no data or no full-sign reward, the method returns early and the view keeps whatever it
     * showed for its previous item.
     */
    override fun bindData(data: WelfareSignItem?, position: Int) {
        if (data == null || data.getFullSignReward() == null) {
            return
        }

        when (data.isCompleted()) {
            true -> {
                binding.titleTv.setTextColor(WelfareManager.config.getBigRewardCompletedTitleColor())
                binding.progressTv.setTextColor(WelfareManager.config.getBigRewardCompletedProgressColor())
                binding.root.background = completedBackground
                // A completed card dims the reward image to 20% opacity and shows the complete
                // mark in place of the highlight.
                binding.bigRewardImg.alpha = 0.2F
                binding.completeImg.visibility = View.VISIBLE
                binding.highLight.visibility = View.GONE
            }

            false -> {
                binding.titleTv.setTextColor(WelfareManager.config.getBigRewardTitleColor())
                binding.progressTv.setTextColor(WelfareManager.config.getBigRewardProgressColor())
                // The opacity is reset to 1 here because a recycled holder may still carry the 0.2
                // set for a completed item.
                binding.bigRewardImg.alpha = 1F
                binding.root.background = normalBackground
                binding.completeImg.visibility = View.GONE
                binding.highLight.visibility = View.VISIBLE
            }
        }

        // Progress reads as current over needed; for example, currValue 3 and needValue 7 show
        // "3/7".
        binding.progressTv.text =
            "${data.getFullSignReward()!!.currValue}/${data.getFullSignReward()!!.needValue}"
    }

}
