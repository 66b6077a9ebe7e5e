package com.tormelin.welfare.ui.dialog

import android.graphics.Color
import android.view.View
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfarePageHeaderVo
import com.tormelin.welfare.databinding.WelfareGiftRuleDialogBinding

/**
 * The page header's gift balance and the time left until it is exchanged automatically (the
 * header's countdown); the page hands a newer header in through setHeader and refresh.
 */
class AutoExchangeGiftDialog(private var header: WelfarePageHeaderVo?) : BaseDialogFragment() {
    private var layoutBinding: WelfareGiftRuleDialogBinding? = null
    private val tick = Runnable { refresh() }

    /** Used on recreation; the page sets the header again. */
    constructor() : this(null)

    override fun getLayoutId(): Int = R.layout.welfare_gift_rule_dialog

    override fun setupView(view: View?) {
        if (view == null) return
        val binding = WelfareGiftRuleDialogBinding.bind(view)
        layoutBinding = binding
        setWidthRatio(0.85f)
        setBottomGravity(false)
        binding.root.background = DrawableUtils.createRoundRect(requireContext(), Color.WHITE, WelfareManager.shared.dp2px(18f).toFloat())
        binding.close.setImageDrawable(
            DrawableUtils.getTintedDrawable(activity, Color.parseColor("#CCCCCC"), R.drawable.welfare_sign_dialog_close)
        )
        binding.close.setOnClickListener { dismissAllowingStateLoss() }
        refresh()
    }

    fun setHeader(header: WelfarePageHeaderVo?) {
        this.header = header
    }

    /** Shows the current header; the time left counts down each second until the end. */
    fun refresh() {
        val binding = layoutBinding ?: return
        binding.content.removeCallbacks(tick)
        val vo = header ?: return
        val left = (vo.countDownEndTime - System.currentTimeMillis()) / 1000
        val gift = getString(R.string.common_sign_gift, vo.gift.toString())
        binding.content.text = if (left > 0) {
            binding.content.postDelayed(tick, 1000)
            String.format("%s\n%02d:%02d:%02d", gift, left / 3600, left / 60 % 60, left % 60)
        } else gift
    }

    override fun onDestroyView() {
        layoutBinding?.content?.removeCallbacks(tick)
        layoutBinding = null
        super.onDestroyView()
    }
}
