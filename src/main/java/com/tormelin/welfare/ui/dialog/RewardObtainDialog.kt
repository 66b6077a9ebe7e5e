/*
 * Shows a centred reward dialog built from a WelfareSignGetRewardDataVo handed to the constructor
 * along with a WelfareViewModel and a count. setupView styles the window and buttons, then has
 * RewardRowBuilder work on rewardItemBindings and binds an icon and title to each row. It then
 * fills the texts through bindRewardData, which can be called again with a new response. Without
 * data, as when the no-arg constructor is used, setupView dismisses the dialog at once. Depending
 * on the status field, the OK button either sends getRewardRequest with makeUpCount or asks the
 * view model to log in and follow btnLink.
 */
package com.tormelin.welfare.ui.dialog

import android.graphics.Color
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfareSignGetRewardDataVo
import com.tormelin.welfare.databinding.WelfareMakeUpPopLayoutBinding
import com.tormelin.welfare.databinding.WelfareSignDialogMakeUpRewardListItemBinding
import com.tormelin.welfare.viewmodel.WelfareViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.welfare.common.WelfareManager

class RewardObtainDialog : BaseDialogFragment {

    /**
     * Used when the framework recreates the fragment; such an instance has no data and dismisses
     * itself.
     */
    constructor() : super() {}

    /**
     * Passed unchanged to getRewardRequest when the status is 0.
     */
    var makeUpCount = 1

    var sourcePage: String? = null

    constructor(
        makeUpData: WelfareSignGetRewardDataVo,
        viewModel: WelfareViewModel,
        makeUpCount: Int,
        sourcePage: String? = null
    ) : this() {
        this.makeUpData = makeUpData
        this.viewModel = viewModel
        this.makeUpCount = makeUpCount
        this.sourcePage = sourcePage
    }

    /**
     * Handed to rewardListPopulator in setupView, then read by index in bindRewardItems.
     */
    private val rewardItemBindings = ArrayList<WelfareSignDialogMakeUpRewardListItemBinding>()

    private lateinit var layoutBind: WelfareMakeUpPopLayoutBinding

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.welfare_make_up_pop_layout
    }

    private var makeUpData: WelfareSignGetRewardDataVo? = null

    private var viewModel: WelfareViewModel? = null

    private val rewardListPopulator =
        RewardRowBuilder()

    private fun bindRewardItems() {
        // Pairs each binding with the rewardList entry at the same index; a missing or null entry
        // at that index throws, and a null list skips binding.
        rewardItemBindings.forEachIndexed { index, viewBinding ->
            makeUpData?.rewardList?.let { list ->
                val reward = list[index]!!
                WelfareManager.loadImageDefault(viewBinding.icon, reward.img)
                viewBinding.nameTv.text = reward.title
            }
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onOkClick(view: View) {
        // A click refused by WelfareManager.checkPermission is only tracked, and nothing is
        // requested.
        if (!WelfareManager.checkPermission(view.id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val makeUpData = makeUpData
        if (makeUpData == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        setButtonLoading(view, false)
        // Status 0 requests the reward directly; any other value goes through login and the button
        // link.
        if (makeUpData.stauts == 0) {
            viewModel?.getRewardRequest(makeUpCount)
        } else {
            viewModel?.loginThenMakeUp(view, makeUpData.btnLink)
        }
        // Every path through this method ends with the click-tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setButtonLoading(view: View, loading: Boolean) {
    }

    fun bindRewardData(responseBean: WelfareSignGetRewardDataVo?) {
        // A null response is ignored and the current data is kept. layoutBind must already have
        // been set by setupView, or the lateinit access throws.
        responseBean ?: return
        makeUpData = responseBean
        layoutBind.subTitleTv.isVisible =
            !responseBean.subTitle.isNullOrEmpty()

        layoutBind.titleTv.text = responseBean.title
        layoutBind.subTitleTv.text = responseBean.subTitle
        layoutBind.makeUpTipTv.text = responseBean.remark

        // When btnTitleIsPrice is set, the button text comes from WelfareManager.resolveUrl on
        // btnTitle and itemId instead of btnTitle itself.
        if (responseBean.btnTitleIsPrice) {
            val recommendPrice = WelfareManager.resolveUrl(responseBean.btnTitle, responseBean.itemId, 0)
            layoutBind.okBtn.text = recommendPrice
        } else {
            layoutBind.okBtn.text = responseBean.btnTitle
        }
        // btnEnable decides whether clicks reach onOkClick, because a disabled view does not fire
        // its click listener.
        layoutBind.okBtn.isEnabled = responseBean.btnEnable
    }

    override fun setupView(view: View?) {
        // Missing data dismisses the dialog before the layout is touched, so the no-arg case never
        // reaches the binding below.
        if (view == null || makeUpData == null) {
            dismissAllowingStateLoss()
            return
        }
        layoutBind = WelfareMakeUpPopLayoutBinding.bind(view)
        layoutBind.close.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                activity,
                Color.parseColor("#CCCCCC"),
                R.drawable.welfare_sign_dialog_close
            )
        )
        // This is stored now and applied at onStart, which runs after view creation: 310/360 of
        // the display width, about 930 px on a display 1080 px wide. Bottom gravity is turned off,
        // so the dialog is not pinned to the bottom edge.
        setWidthRatio(310f / 360f)
        //bottom
        setBottomGravity(false)
        layoutBind.root.setBackgroundResource(R.drawable.bg_ffffff_18)


        layoutBind.okBtn.apply {
            this.background = DrawableUtils.createStateDrawable(
                DrawableUtils.createRoundDrawable(
                    this.context,
                    Color.parseColor("#f2f2f2"),
                    WelfareManager.dp2px(22f).toFloat()
                ),
                DrawableUtils.createRoundDrawable(
                    this.context,
                    WelfareManager.getConfig().getThemeColor(),
                    WelfareManager.dp2px(22f).toFloat()
                )
            )
        }
        layoutBind.okBtn.setTextColor(
            ColorUtils.createStateColors(
                Color.parseColor("#aaaaaa"), Color.WHITE
            )
        )
        layoutBind.close.setOnClickListener(this::onCloseClick)
        // Non-null here because the guard at the top returned otherwise.
        val responseBean = makeUpData!!
        // A null reward list counts as zero rows.
        val rewardListSize = responseBean.rewardList?.size ?: 0
        val rewardListGroup = layoutBind.rewardListGroup
        val rewardListFlow = layoutBind.rewardListFlow
        rewardListPopulator.populateRewards(
            rewardListSize,
            rewardItemBindings,
            layoutInflater,
            rewardListGroup,
            rewardListFlow
        )
        // 绑定每个奖励项的图标与名称
        bindRewardItems()

        layoutBind.okBtn.setOnClickListener(this::onOkClick)
        // Called last, so the texts and button state come from the same data used for the rows.
        bindRewardData(makeUpData)
    }

}
