/*
 * Renders a sign-in reward group in its already-signed state, filling a one-, two- or four-reward
 * layout from the item's reward list. All per-holder styling is done once in init: the shared
 * background, the hidden plus marks and the signed-state look. The bind methods called through
 * SignMultiHolder then only fill icons and texts.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignAlreadyGroupItemBinding
import app.welfare.common.ConfigHelper
import model.WelfareSignItem

/**
 * 已签到状态的奖励组
 */
class SignAlreadyHolder(
    context: Context,
    viewGroup: ViewGroup,
    adapter: WelfareSignAdapter,

    ) : SignMultiHolder(
    context,
    R.layout.welfare_sign_already_group_item,
    viewGroup,
    adapter.callBack
) {

    private val binding = WelfareSignAlreadyGroupItemBinding.bind(itemView)

    /**
     * One background drawable is created per holder and assigned once in init, so every later bind
     * reuses it.
     */
    private val background = ConfigHelper.createBackground(context)

    init {
        itemView.background = background

        // 隐藏加号
        binding.num2Group.addFlag.visibility = View.INVISIBLE
        // All three plus marks of the four-reward group are hidden as well as the single one in
        // the two-reward group.
        binding.num4Group.addFlag1.visibility = View.INVISIBLE
        binding.num4Group.addFlag2.visibility = View.INVISIBLE
        binding.num4Group.addFlag3.visibility = View.INVISIBLE

        // The signed-state styling is applied to the whole binding once at creation and is not
        // reapplied on rebinding.
        ConfigHelper.bindAlreadySigned(binding)
    }

    /**
     * getOrNull stops an empty reward list from throwing; bindSignData then receives null for that
     * slot.
     */
    override fun bindNum1Group(data: WelfareSignItem) {
        bindSignData(
            binding.num1Group.num1Icon,
            binding.num1Group.num1Tv,
            data.getRewards().getOrNull(0),
        )
    }

    /**
     * A list with one reward fills the first slot and passes null for the second.
     */
    override fun bindNum2Group(data: WelfareSignItem) {
        bindSignData(
            binding.num2Group.num21Icon,
            binding.num2Group.num21Tv,
            data.getRewards().getOrNull(0),
        )

        bindSignData(
            binding.num2Group.num22Icon,
            binding.num2Group.num22Tv,
            data.getRewards().getOrNull(1),
        )
    }

    /**
     * With exactly one reward, the one-reward view is shown and bound and the four-slot view is
     * hidden. Otherwise the four-slot view is shown and indexes past the list size pass null; for
     * example, three rewards leave the fourth icon with null.
     */
    override fun bindNum4Group(data: WelfareSignItem) {
        // 单个奖励时按单奖励布局展示
        if (data.getRewards().size == 1) {
            getNum1View().visibility = View.VISIBLE
            bindNum1Group(data)
            getNum4View().visibility = View.GONE
        } else {
            getNum4View().visibility = View.VISIBLE

            // The four-slot layout passes null for the text view, so only icons are bound there.
            bindSignData(
                binding.num4Group.num41Icon,
                null,
                data.getRewards().getOrNull(0),
            )

            bindSignData(
                binding.num4Group.num42Icon,
                null,
                data.getRewards().getOrNull(1),
            )

            bindSignData(
                binding.num4Group.num43Icon,
                null,
                data.getRewards().getOrNull(2),
            )

            bindSignData(
                binding.num4Group.num44Icon,
                null,
                data.getRewards().getOrNull(3),
            )
        }
    }

    /**
     * These accessors hand this layout's group roots and title to SignMultiHolder.
     */
    override fun getNum1View(): View = binding.num1Group.root
    override fun getNum2View(): View = binding.num2Group.root

    override fun getNum4View(): View = binding.num4Group.root

    override fun getTitleView(): TextView = binding.titleTv

}
