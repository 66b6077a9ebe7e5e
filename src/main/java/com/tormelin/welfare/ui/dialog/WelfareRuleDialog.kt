/*
 * Shows rule text in a fixed-width dialog with a white rounded background and a tinted close
 * button. setupView binds the layout and applies styling, text and listeners in one pass; the
 * close button dismisses the dialog and records the click.
 */
package com.tormelin.welfare.ui.dialog

import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.View
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareGiftRuleDialogBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 福利中心：规则弹出层fragment
 */
class WelfareRuleDialog(val rule: String) : BaseDialogFragment() {
    lateinit var layoutBinding: WelfareGiftRuleDialogBinding
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    override fun getLayoutId(): Int {
        return R.layout.welfare_gift_rule_dialog
    }

    /**
     * The no-arg form gives an empty rule, which leaves the layout's own content text in place.
     */
    constructor() : this("")

    override fun setupView(view: View?) {
        if (view == null) return

        layoutBinding = WelfareGiftRuleDialogBinding.bind(view)

        setWidthRatio(0.85f)
        setBottomGravity(false)

        layoutBinding.close.run {
            this.setImageDrawable(
                DrawableUtils.getTintedDrawable(
                    activity, Color.parseColor("#CCCCCC"), R.drawable.welfare_sign_dialog_close
                )
            )
        }

        layoutBinding.root.run {
            this.background = DrawableUtils.createRoundRect(
                requireContext(),
                Color.WHITE,
                WelfareManager.shared.dp2px(18f).toFloat()
            )
        }

        if (rule.isNotEmpty()) {
            layoutBinding.content.text = rule
        }

        // Touches outside the dialog do not dismiss it; the close button does.
        setCancelableOnTouchOutside(false)

        layoutBinding.close.setOnClickListener { onCloseClick(it) }

        // Lets text longer than the view scroll inside the TextView itself.
        layoutBinding.content.movementMethod = ScrollingMovementMethod.getInstance()
    }
}
