/*
 * Shows a reward result popup: setupView binds the layout, styles the close and confirm buttons,
 * wires clicks, then calls bindResult with the task result given to the constructor. bindResult
 * lays out one item per reward and fills the title and tip text. When popup data is present, it
 * enables the confirm button only if an ad link exists, and AnimationController pulses the button
 * while it is enabled. Confirming either dismisses the dialog or hands the task ids and link to
 * the view model.
 */
package com.tormelin.welfare.ui.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.taghandler.IconSpan
import com.tormelin.welfare.R
import com.tormelin.welfare.data.TaskResultWrapper
import com.tormelin.welfare.databinding.WelfareMakeUpPopLayoutBinding
import com.tormelin.welfare.databinding.WelfareSignDialogMakeUpRewardListItemBinding
import com.tormelin.welfare.viewmodel.WelfareViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TaskStepResultDialog : BaseDialogFragment {
    var taskResult: TaskResultWrapper? = null
    var viewModel: WelfareViewModel? = null

    constructor() : super()
    /**
     * A dialog built with the no-arg constructor has no result, so the bindResult call in
     * setupView dismisses it.
     */
    constructor(data: TaskResultWrapper, viewModel: WelfareViewModel) : this() {
        this.taskResult = data
        this.viewModel = viewModel
    }

    private lateinit var layoutBind: WelfareMakeUpPopLayoutBinding

    private val rewardLayouter = RewardLayouter()

    /**
     * One binding per reward slot, handed to RewardLayouter.populateRewards and read by index in
     * bindRewards.
     */
    private val rewardItemBindings: ArrayList<WelfareSignDialogMakeUpRewardListItemBinding> = ArrayList()

    private val buttonAnimator = AnimationController()

    /**
     * Pairs each binding with the reward at the same index; a null result, popup or reward list
     * leaves the binding untouched.
     */
    private fun bindRewards() {
        rewardItemBindings.forEachIndexed { index, binding ->
            taskResult?.data?.rewardPopup?.rewards?.get(index)?.let {
                WelfareManager.shared.loadImageDefault(binding.icon, it.img)
                binding.nameTv.text = it.rewardText
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * When checkPermission returns false, only the click is tracked. Without an ad link the dialog
     * just closes; with one, the task id, task type and data type are passed on and must be
     * non-null.
     */
    private fun onOkClick(view: View) {
        val c = WelfareManager.shared.checkPermission(view.id, 1000)

        if (!c) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val adHref = taskResult?.data?.rewardPopup?.adHref

        if (adHref.isNullOrEmpty()) {
            dismissAllowingStateLoss()
        } else {
            viewModel?.claimRewardAfterLogin(
                view,
                adHref,
                taskResult?.taskId!!,
                taskResult?.taskType!!,
                taskResult?.data?.dataType!!,
                taskResult?.data?.gameId
            )
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun bindResult(taskResult: TaskResultWrapper?) {
        // Reads layoutBind, so it must run after setupView; a null result dismisses instead of
        // binding.
        val data = taskResult ?: return dismissAllowingStateLoss()

        this.taskResult = data

        val rewards = data.data.rewardPopup?.rewards

        // A missing reward list counts as zero rewards.
        val size = rewards?.size ?: 0

        rewardLayouter.populateRewards(
            size,
            rewardItemBindings,
            layoutInflater,
            layoutBind.rewardListGroup,
            layoutBind.rewardListFlow
        )

        bindRewards()

        taskResult.data.rewardPopup?.let {
            layoutBind.titleTv.text = it.title
            layoutBind.subTitleTv.visibility = View.GONE
            layoutBind.makeUpTipTv.text = it.tipText
            layoutBind.makeUpTipTv.visibility =
                if (it.tipText.isNullOrEmpty()) View.GONE else View.VISIBLE

            // With the watch icon, the button text gets a leading icon span; an empty btnText then
            // leaves the previous text in place.
            if (taskResult.isShowWatchIcon) {
                if (!it.btnText.isNullOrEmpty()) {
                    val okText = SpannableString("<left_img> " + it.btnText)
                    var drawable =
                        DrawableUtils.tint(Color.WHITE, activity?.getDrawable(R.drawable.welfare_watch_ad_btn_icon))
                    WelfareManager.shared.dp2px(1f)
                    drawable?.let { d ->
                        d.setBounds(0, 0, WelfareManager.shared.dp2px(19f), WelfareManager.shared.dp2px(14f))
                    }
                    // Span 0 to 10 covers exactly the 10-character marker placed before the space,
                    // and carries the tinted drawable bounded to 19 x 14 dp.
                    okText.setSpan(IconSpan(drawable), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    layoutBind.okBtn.text = okText
                }
            } else {
                layoutBind.okBtn.text = it.btnText
            }
            layoutBind.okBtn.isEnabled = !it.adHref.isNullOrEmpty()
        }
        // The enabled state is read after the popup block, so a null popup keeps the button's
        // earlier state. Enabled buttons pulse; otherwise reset() stops a pulse left from an
        // earlier bind.
        if (layoutBind.okBtn.isEnabled) {
            buttonAnimator.startPulse(layoutBind.okBtn)
        } else {
            buttonAnimator.reset()
        }
    }

    override fun onDestroyView() {
        // Stops the pulse and releases the held button view before the view hierarchy goes away.
        buttonAnimator.reset()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.welfare_make_up_pop_layout
    }

    override fun setupView(view: View?) {
        if (view == null)
            return
        layoutBind = WelfareMakeUpPopLayoutBinding.bind(view)
        layoutBind.close.setImageDrawable(DrawableUtils.getTintedDrawable(activity, Color.parseColor("#CCCCCC"),
            R.drawable.welfare_sign_dialog_close
        ))
        setWidthRatio(0.8611111f)

        setBottomGravity(false)

        layoutBind.root.setBackgroundResource(R.drawable.bg_ffffff_18)

        val okBtn = layoutBind.okBtn
        val okBg = DrawableUtils.createRoundRect(
            okBtn.context,
            WelfareManager.shared.config.themeColor(),
            WelfareManager.shared.dp2px(22F).toFloat()
        )
        // A grey and a theme-coloured round rect, both with 22 dp corners, are combined into one
        // state drawable for the confirm button.
        okBtn.background = DrawableUtils.createStateDrawable(
            DrawableUtils.createRoundRect(okBtn.context, Color.parseColor("#f2f2f2"), WelfareManager.shared.dp2px(22F).toFloat()),
            okBg)
        okBtn.setTextColor(ColorUtils.blendColor(Color.parseColor("#aaaaaa"), Color.WHITE))

        layoutBind.close.setOnClickListener(this::onCloseClick)
        layoutBind.okBtn.setOnClickListener(this::onOkClick)

        // Runs last because bindResult reads layoutBind, which is assigned above.
        bindResult(taskResult)
    }
}
