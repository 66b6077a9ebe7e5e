/*
 * Shows sign-in reward results as a dark, rounded, toast-like dialog that closes itself after two
 * seconds. setupView binds the layout, styles it, spreads up to five rewards across the top and
 * bottom rows, then starts the close timer. The timer job is shared with onDestroyView, which
 * cancels it.
 */
package com.tormelin.welfare.ui.dialog

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.coroutineScope
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.WelfareSignGainItemLayoutBinding
import com.tormelin.welfare.databinding.WelfareSignGainToastLayoutBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 签到奖励领取结果
 */
class SignResultDialog (
    val list: ArrayList<WelfareSignRewardInfoVo>
) : BaseDialogFragment() {

    lateinit var layoutBinding: WelfareSignGainToastLayoutBinding

    /**
     * Timer job that closes the dialog; it stays null if there was no activity when setupView ran.
     */
    var job: Job? = null

    val num1Holder by lazy {
        RewardItemHolder(layoutBinding.num1)
    }

    val num2Holder by lazy {
        RewardItemHolder(layoutBinding.num2)
    }

    val num3Holder by lazy {
        RewardItemHolder(layoutBinding.num3)
    }

    val num4Holder by lazy {
        RewardItemHolder(layoutBinding.num4)
    }

    val num5Holder by lazy {
        RewardItemHolder(layoutBinding.num5)
    }

    val flowTop by lazy {
        layoutBinding.lineTop
    }

    val flowBottom by lazy {
        layoutBinding.lineBottom
    }

    override fun getLayoutId(): Int {
        return R.layout.welfare_sign_gain_toast_layout
    }

    override fun onDestroyView() {
        job?.cancel()
        super.onDestroyView()
    }

    /**
     * A dialog built this way has an empty list, so all three first-row holders are hidden.
     */
    constructor() : this(ArrayList())

    override fun onStart() {
        super.onStart()
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        dialog!!.window!!.apply {
            attributes = attributes.apply {
                flags =
                    flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv() // 移除背景变暗标志
            }
        }
    }

    override fun setupView(view: View?) {
        if (view == null) {
            dismissAllowingStateLoss()
            return
        }
        layoutBinding = WelfareSignGainToastLayoutBinding.bind(view)

        setMatchParentWidth(false)
        setBottomGravity(false)

        layoutBinding.root.background = DrawableUtils.roundRect(
            layoutBinding.root.context,
            Color.parseColor("#d9000000"),
            WelfareManager.shared.dp2px(10f).toFloat()
        )

        val firstLine = listOf<RewardItemHolder>(
            num1Holder, num2Holder, num3Holder
        )

        val secondLine = listOf<RewardItemHolder>(
            num4Holder, num5Holder
        )

        // With three or fewer rewards, only the first-row holders are filled, in list order. For
        // example, two rewards fill num1 and num2, and num3 is hidden.
        if (list.size <= 3) {
            flowTop.visibility = android.view.View.GONE
            flowBottom.visibility = android.view.View.VISIBLE

            val len = list.size

            firstLine.forEachIndexed { index, item ->
                if (index < len) {
                    item.bind(list[index])
                } else {
                    item.hide()
                }
            }

        } else {
            flowTop.visibility = android.view.View.VISIBLE
            flowBottom.visibility = android.view.View.VISIBLE

            // With more than three rewards, the first two go to the second-row holders and the
            // rest go to the first row. With four rewards, list[2..3] fill num1 and num2, and num3
            // is hidden. With five or more, list[2..4] fill num1 to num3, and any reward after the
            // fifth is not shown.
            val isFour = list.size == 4

            val lastFirstItem = list.subList(0, 2)
            val lastLen = lastFirstItem.size

            val endIndex = if (isFour) 4 else 5
            val topItem = list.subList(2, endIndex)
            val topLen = topItem.size

            firstLine.forEachIndexed { index, item ->
                if (index < topLen) {
                    item.bind(topItem[index])
                } else {
                    item.hide()
                }
            }

            secondLine.forEachIndexed { index, item ->
                if (index < lastLen) {
                    item.bind(lastFirstItem[index])
                } else {
                    item.hide()
                }
            }
        }

        // The job runs in the activity's scope, not the view's, so onDestroyView must cancel it to
        // stop a late dismiss. If there is no activity, the dialog never closes on its own.
        job = activity?.lifecycle?.coroutineScope?.launch {
            delay(2000)
            dismissAllowingStateLoss()
        }
    }

    class RewardItemHolder(
        val layoutBind: WelfareSignGainItemLayoutBinding
    ) {
        /**
         * A null reward leaves the item's views unchanged.
         */
        fun bind(vo: WelfareSignRewardInfoVo?) {
            if (vo == null) {
                return
            }
            WelfareManager.shared.loadImageDefault(layoutBind.iconImg, vo.img)
            layoutBind.nameTv.text = vo.title
        }

        fun hide() {
            // GONE also removes the item's space from the layout.
            layoutBind.root.visibility = android.view.View.GONE
        }
    }
}
