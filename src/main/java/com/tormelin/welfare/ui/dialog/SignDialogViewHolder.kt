/*
 * Shows and drives the daily sign-in pop-up from a SignInfoWrapper. initView binds the layout,
 * applies theme images and colors, and wires the button and close clicks. bindData then picks one
 * reward list, fills the reward items, titles and button label, and calls refreshSignButton.
 * bindData and refreshSignButton read layoutBind, which initView assigns only when data is
 * non-null, so initView must run with data first. The pause, resume and recycle hooks start, pause
 * or reset the one shared button highlight.
 */
package com.tormelin.welfare.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.Outline
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.FragmentActivity
import com.tormelin.commonlib.common.ColorUtils
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.taghandler.IconSpan
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.commonlib.AppContext
import com.tormelin.frame.inflate.ClosableViewStubHolder
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.WelfareSignGainItemLayout715Binding
import com.tormelin.welfare.databinding.WelfareSignPopLayoutBinding
import com.tormelin.welfare.viewmodel.WelfareViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.welfare.common.WelfareManager
import signdata.SignInfoWrapper

/**
 * View holder of the daily sign-in pop-up: shows the rewards, titles and the action button.
 */
class SignDialogViewHolder(
    val activity: FragmentActivity,
) : ClosableViewStubHolder<SignInfoWrapper>(activity, R.layout.welfare_sign_pop_layout) {

    /**
     * Optional; the click handler calls it through ?., so while it is null the reward, claim and
     * login actions do nothing.
     */
    var viewModel: WelfareViewModel? = null

    /**
     * Assigned only in initView; onResumed checks isInitialized before it touches the button.
     */
    lateinit var layoutBind: WelfareSignPopLayoutBinding

    var remark: String? = ""
    private val rewardBuilder = RewardFlowBuilder()
    /**
     * Reused across binds and filled by rewardBuilder; the loops in bindRewards index iconRewards
     * by position in this list, so it must not hold more entries than iconRewards after
     * layoutRewards.
     */
    private val itemBindings = ArrayList<WelfareSignGainItemLayout715Binding>()
    /**
     * Holds the button highlight state; it is started, paused or reset by refreshSignButton and
     * onRecycle.
     */
    private val btnHighlighter = AnimationController()

    /**
     * On a null or empty list it returns before touching any view, so the items and pack group
     * from an earlier bind stay as they were.
     */
    private fun bindRewards(list: ArrayList<WelfareSignRewardInfoVo>? = null) {
        if (list.isNullOrEmpty()) return

        val normalRewards = list.filter { it.rType == WelfareSignRewardInfoVo.RewardType.NORMAL }

        // Only the first four NORMAL rewards get item views, so with six NORMAL rewards the layout
        // gets four items and the last two are dropped.
        val iconRewards = normalRewards.take(4)
        val count = iconRewards.size
        val inflater = (context2 as Activity).layoutInflater
        rewardBuilder.layoutRewards(
            rewardCount = count,
            rewardViewList = itemBindings,
            layoutInflater = inflater,
            parent = layoutBind.signList,
            flow = layoutBind.listFlow,
        )
        // Image loading and text updates must happen on the main thread, so off it the same loop
        // is posted there; on it the loop runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.runOnUiThread {
                itemBindings.forEachIndexed { idx, binding ->
                    val reward = iconRewards[idx]
                    WelfareManager.shared.loadImageDefault(binding.iconImg, reward.img)
                    binding.nameTv.text = reward.title
                }
            }
        } else {
            itemBindings.forEachIndexed { idx, binding ->
                val reward = iconRewards[idx]
                WelfareManager.shared.loadImageDefault(binding.iconImg, reward.img)
                binding.nameTv.text = reward.title
            }
        }

        val packRewards = list.filter { it.rType == WelfareSignRewardInfoVo.RewardType.PACK }
        // Only the first PACK reward is shown, and only if its title is non-empty; otherwise the
        // pack group is hidden.
        if (packRewards.isNotEmpty() && !packRewards[0].title.isNullOrEmpty()) {
            layoutBind.signPackGroup.visibility = View.VISIBLE
            layoutBind.signPackGiftTv.text = SpanTextUtils.buildRichText(
                context2,
                packRewards[0].title,
                0,
                false,
                true,
                WelfareManager.shared.sp2px(27f)
            )
            if (Looper.myLooper() != Looper.getMainLooper()) {
                AppContext.runOnUiThread {
                    WelfareManager.shared.loadImageDefault(
                        layoutBind.signPackGiftImg,
                        packRewards[0].img
                    )
                }
            } else {
                WelfareManager.shared.loadImageDefault(
                    layoutBind.signPackGiftImg,
                    packRewards[0].img
                )
            }
        } else {
            // Hiding the group here stops a pack shown by an earlier bind from staying visible.
            layoutBind.signPackGroup.visibility = View.GONE
        }
    }


    override fun onRecycle() {
        // Stops the highlight before the base class recycles the view.
        btnHighlighter.reset()
        super.onRecycle()
    }


    private fun refreshSignButton() {
        val data = this.data
        // The marquee runs only while isPaused() is false and data is bound. In any other state the
        // highlight is paused and the button text is left alone.
        if (isPaused() || data == null) {
            btnHighlighter.pause()
            return
        }

        // A null btnInfo makes both btnType checks false, so the button counts as signed only
        // through a non-empty rewardKey.
        val btnInfo = data.signInfo.btnInfo
        // For example, btnType 2 with an empty rewardKey gives false and the highlight is paused;
        // btnType 3 gives true and the marquee starts.
        val isSigned =
            btnInfo?.btnType == 1 ||
                    btnInfo?.btnType == 3 ||
                    !data.rewardKey.isNullOrEmpty()

        val target = layoutBind.signBtn
        val maskView = layoutBind.btnHighLight

        if (isSigned) {
            btnHighlighter.startMarquee(target, maskView)
        } else {
            btnHighlighter.pause()
        }
    }

    override fun onPaused() {
        super.onPaused()
        // The refresh is deferred to the activity; when it runs, refreshSignButton checks
        // isPaused() itself and pauses the highlight if so.
        AppContext.postOnActivity(activity) { refreshSignButton() }
    }

    override fun onResumed() {
        super.onResumed()
        // Restarts the marquee that onPaused paused; before initView there is no button yet.
        AppContext.postOnActivity(activity) { if (::layoutBind.isInitialized) refreshSignButton() }
    }


    /**
     * Reward lists are tried in order: checkInRewardList, then the auto check-in list, then the
     * list of every dateInfos entry marked isToday. If several entries are marked today, each is
     * bound in turn.
     */
    override fun bindData(view: View?, data: SignInfoWrapper?) {
        if (data == null) {
            return
        }
        if (!data.checkInRewardList.isNullOrEmpty()) {
            bindRewards(data.checkInRewardList)
        } else if (!data.signInfo.autoCheckInRewardList.isNullOrEmpty()) {
            bindRewards(data.signInfo.autoCheckInRewardList)
        } else {
            data.signInfo.dateInfos.forEach {
                if (it.isToday) {
                    bindRewards(it.rewardList)
                }
            }
        }

        // hasSignToday is nullable, so null is handled like false. The signed branch always
        // replaces both texts.
        if (data.signInfo.hasSignToday == true) {
            layoutBind.titleTv.text = this.activity.getString(R.string.wc_check_in_title)
            layoutBind.subTitleTv.text = SpanTextUtils.buildStyledText(
                context2,
                data.signInfo.title,
                WelfareManager.shared.themeConfig().textHighlightColor(),
                WelfareManager.shared.sp2px(14f),
                false,
                true
            )
        } else {
            // In this branch a title or subtitle is replaced only when non-empty, so a null or
            // empty value leaves the earlier text in place.
            data.signInfo.title?.takeIf { it.isNotEmpty() }?.let {
                layoutBind.titleTv.text = SpanTextUtils.buildStyledText(
                    context2,
                    data.signInfo.title, WelfareManager.shared.themeConfig().textHighlightColor(), 0f,
                    false,
                    false
                )
            }
            data.signInfo.subTitle?.takeIf { it.isNotEmpty() }?.let {
                layoutBind.subTitleTv.text = SpanTextUtils.buildStyledText(
                    context2,
                    data.signInfo.subTitle?.let {
                        it
                    }, WelfareManager.shared.themeConfig().textHighlightColor(), WelfareManager.shared.sp2px(14f),
                    false,
                    true
                )
            }
        }

        var btnSubTitleSP: SpannableString? = null
        // The confirm string is the fallback label. For btnType 1 it is replaced by btnTitle, and
        // for btnType 3 only when btnSubTitle is non-null.
        var btnTitle: CharSequence? = this.activity.getString(R.string.wc_common_btn_confirm)
        if (data.signInfo.btnInfo?.btnType == 1) {
            btnTitle = data.signInfo.btnInfo?.btnTitle
        } else if (data.signInfo.btnInfo?.btnType == 3) {
            // The placeholder text is fully covered by the IconSpan set below, so the icon is
            // drawn in place of those characters.
            val spannableString = SpannableString("<left_img>")
            // -0x1 is the int color 0xFFFFFFFF, opaque white.
            val leftIcon = DrawableUtils.getTintedDrawable(
                activity,
                -0x1, R.drawable.welfare_watch_ad_btn_icon
            )
            // A drawable has empty bounds until they are set, so the icon is given a fixed 17 by
            // 13 dp size here.
            leftIcon?.setBounds(
                0, 0, WelfareManager.shared.dp2px(17f),
                WelfareManager.shared.dp2px(13f)
            )

            val what = IconSpan(leftIcon)
            spannableString.setSpan(what, 0, "<left_img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            btnSubTitleSP = spannableString
            btnTitle = data.signInfo.btnInfo?.btnSubTitle ?: btnTitle
        } else if (!data.rewardKey.isNullOrEmpty()) {
            val spannableString = SpannableString("<left_img>")
            val leftIcon =
                this.activity.getDrawable(R.drawable.welfare_sign_dialog_btn_padding_left)
            leftIcon?.setBounds(
                0, 0, WelfareManager.shared.dp2px(24f),
                WelfareManager.shared.dp2px(18f)
            )

            val what = IconSpan(leftIcon)
            spannableString.setSpan(what, 0, "<left_img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            btnSubTitleSP = spannableString
            btnTitle = this.activity.getString(R.string.wc_get_rewards_button)
        }

        // The label is built as the optional icon, two spaces, then the title text.
        val btnContent = SpannableStringBuilder()
        if (btnSubTitleSP != null) {
            btnContent.append(btnSubTitleSP as CharSequence?)
            btnContent.append("  ")
        }
        btnContent.append(btnTitle?.let { SpannableString(it) } as CharSequence?)

        layoutBind.signBtn.setText(btnContent)

        // Runs after the label is set so the highlight matches the current button type and
        // rewardKey.
        refreshSignButton()
    }


    override fun initView(view: View) {
        // With no data the method returns before binding, so layoutBind stays uninitialized and
        // later calls that read it would fail.
        if (data == null) {
            return
        }
        layoutBind = WelfareSignPopLayoutBinding.bind(view)

        layoutBind.verticalLine.setImageResource(WelfareManager.shared.themeConfig().verticalLineRes())
        layoutBind.topBg.setImageResource(WelfareManager.shared.themeConfig().topBgRes())
        layoutBind.closeImg.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                activity,
                WelfareManager.shared.themeConfig().closeIconColor(),
                R.drawable.welfare_sign_dialog_close
            )
        )

        // The rounded shape comes from clipping to the outline; the background drawables below use
        // a zero corner radius.
        layoutBind.btnGroup.root.clipToOutline = true
        layoutBind.btnGroup.root.outlineProvider = RoundOutlineProvider()

        layoutBind.btnGroup.root.background = DrawableUtils.createStateDrawable(
            DrawableUtils.createRoundDrawable(
                layoutBind.btnGroup.root.context,
                Color.parseColor("#f2f2f2"), 0f
            ),
            DrawableUtils.createRoundDrawable(
                layoutBind.btnGroup.root.context,
                WelfareManager.shared.themeConfig().buttonColor(), 0f
            )
        )
        layoutBind.signBtn.setTextColor(
            ColorUtils.createStateColor(
                Color.parseColor("#aaaaaa"),
                Color.WHITE
            )
        )
        layoutBind.signPackGiftTv.setTextColor(
            WelfareManager.shared.themeConfig().packGiftTextColor()
        )

        // Every exit path records the click with SensorsDataAutoTrackHelper, including the early
        // returns when the permission check fails or data is null.
        layoutBind.btnGroup.root.setOnClickListener { v ->
            if (!WelfareManager.shared.checkPermission(v.id, 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            val data = data
            if (data == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            val type = data.signInfo?.btnInfo?.btnType
            // btnType 1 requests the reward, and 3 claims it through the button link and task. For
            // 0 or 2 the handler logs in and runs the rewardKey action, or dismisses when
            // rewardKey is empty. Any other value, or null, does nothing.
            when (type) {
                1 -> viewModel?.getRewardRequest(0)
                3 -> viewModel?.claimRewardAfterLogin(
                    view,
                    data.signInfo?.btnInfo?.btnLink,
                    id = data.signInfo.taskId,
                    type = data.signInfo.taskType
                )

                else -> if (type == 0 || type == 2) {
                    if (!data.rewardKey.isNullOrEmpty()) {
                        viewModel?.loginThenRun(view = v, actionId = data.rewardKey)
                    } else {
                        dismiss()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }


        layoutBind.closeImg.setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Supplies a rounded rectangle the size of the view with a 22 dp corner radius; the sign
     * button group clips to it.
     */
    internal class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            outline?.setRoundRect(0, 0, view!!.width, view.height, WelfareManager.shared.dp2px(22f).toFloat())
        }
    }
}
