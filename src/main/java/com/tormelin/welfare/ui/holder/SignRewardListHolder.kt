/*
 * Shows a tap-to-dismiss card that lists sign-in rewards next to an anchor view, above it when
 * there is room and below otherwise. The layout comes from a ViewStub that is inflated on the
 * first show, which also sets up the background, the adapter and the item spacing. Later calls
 * reuse that binding. show positions the card through its CoordinatorLayout params and passes the
 * data to the adapter. hide and isShowing only read the root's visibility.
 */
package com.tormelin.welfare.ui.holder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.LayoutArrowListWithWidthBinding
import com.tormelin.welfare.databinding.WelfareSignRewardListItemBinding
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import utils.activity

/**
 * 签到奖励列表提示框
 * */
class SignRewardListHolder( val context: Context,
                            private val maxOffset: Int,
                            val viewStub: ViewStub) {
    /**
     * Null until the first show inflates the stub; hide and isShowing check initialized before
     * reading it.
     */
    private var binding: LayoutArrowListWithWidthBinding? = null
    private var initialized: Boolean = false
    private var adapter: Adapter? = null

    private val popupThreshold = WelfareManager.shared.dp2px(180f)
    private val minWidth = WelfareManager.shared.dp2px(105f)

    /**
     * A ViewStub can be inflated only once, so the flag makes every later call return at once.
     */
    private fun ensureInflated() {
        if (initialized) return
        initialized = true
        binding = LayoutArrowListWithWidthBinding.bind(viewStub.inflate()).apply {
            bgView.background = DrawableUtils.create(
                context,
                Color.parseColor("#d9000000"),
                WelfareManager.shared.dp2px(7f).toFloat()
            )
            // Kept in the holder field so that show can push data to it later; the same instance
            // is attached to the list below.
            adapter = Adapter(context)
            list.addItemDecoration(
                SimpleHGapItemDecorator(
                    0,
                    WelfareManager.shared.dp2px(8f),
                    0
                )
            )
            list.adapter = adapter
            // A tap on the root hides the card but keeps its data until the next show replaces it.
            root.setOnClickListener { root.isVisible = false }
        }
    }

    /// 如果当前为显示状态则隐藏，并返回true；否则返回false
    fun isShowing(): Boolean = initialized && binding?.root?.isVisible == true

    /**
     * Returns true only when the card was visible and has now been hidden. Before the first show,
     * or when it is already hidden, it does nothing and returns false.
     */
    fun hide(): Boolean {
        if (initialized && binding?.root?.isVisible == true) {
            binding?.root?.isVisible = false

            return true
        }
        return false
    }

    /**
     * 在指定 [view] 上方或下方显示提示框。
     *
     * 布局建立在 CoordinatorLayout 之上，因此：
     * - [CoordinatorLayout.LayoutParams.gravity] 控制内容贴近屏幕上缘（TOP）或下缘（BOTTOM）
     * - 通过对应方向上的 margin 控制与 view 的间距
     * - 三角指示仅显示其中一个（上或下），并使用 [CoordinatorLayout.LayoutParams.leftMargin] 精确居中
     */
    fun show(view: View, data: ArrayList<WelfareSignRewardInfoVo>?) {
        ensureInflated()
        binding?.root?.isVisible = true

        var offsetY = 0
        val window = view.activity.window
        window.decorView.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            // Negated screen y of the decor view. The anchor's window y below is already
            // relative to the window, so it is not added there.
            offsetY = -location[1] // 扣除 decorView 在屏幕上的纵向偏移
        }

        // 顶部预留高度不小于 31dp
        val topReserved = maxOffset.coerceAtLeast(WelfareManager.shared.dp2px(31f))

        // Window coordinates of the anchor: index 0 is its left x, used for centring, and index 1
        // is its top y.
        val anchorLocation = IntArray(2)
        view.getLocationInWindow(anchorLocation)
        val fixedY = anchorLocation[1]

        // With maxOffset under 31 dp, the anchor's top must lie more than 180 + 31 = 211 dp down
        // the window for the card to go above it; otherwise it goes below.
        var showTop: Boolean = (fixedY > popupThreshold + topReserved)

        val arrowHeight = binding?.arrowDown?.drawable?.intrinsicHeight!!

        binding?.let { item ->
            // 上下箭头可见性
            item.arrowDown.isVisible = showTop
            item.arrowTop.isVisible = !showTop

            // Height of the container holding the root, used to turn the anchor's y into a
            // distance from the container's bottom edge.
            val coordinatorHeight = (item.root.parent as View).height
            // 内容卡片水平居中对齐 view
            val refW = view.width
            (item.mainView?.layoutParams as? CoordinatorLayout.LayoutParams?)?.let { lp ->
                // 使用 leftMargin 精确居中，而非 Gravity.CENTER_HORIZONTAL
                val centerX = anchorLocation[0] + (refW - lp.width) / 2
                // With the anchor at x 100 and 200 px wide and a card 150 px wide, centerX is 100
                // + (200 - 150) / 2 = 125, so the two centres line up.
                lp.leftMargin = centerX

                if (showTop) {
                    lp.gravity = Gravity.BOTTOM

                    lp.topMargin = 0
                    // Bottom gravity measures from the container's bottom. With a 2000 px
                    // container and the anchor's top at 900, the margin is 1100, which puts the
                    // card's bottom at y 900 when the container starts at the window top.
                    lp.bottomMargin = coordinatorHeight - fixedY
                } else {
                    // 内容置顶，使用顶部 margin 控制与 view 的距离
                    lp.gravity = Gravity.TOP
                    // Places the card's top at the anchor's bottom edge.
                    lp.topMargin = fixedY + view.height + 0
                    lp.bottomMargin = 0
                }

                // Gravity and margins are changed on the existing params object, so a layout pass
                // must be requested for them to apply.
                item.root.requestLayout()
            }
        }

        // The list is copied first, so later changes to the caller's list do not reach the
        // adapter.
        adapter?.setDataList(ArrayList(data!!))
    }

    class Adapter(context: Context?) :
        AbsRecycleViewAdapter<WelfareSignRewardInfoVo, Holder>(context) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): Holder {
            // The row is inflated against the parent without being attached, so it keeps its own
            // layout params.
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.welfare_sign_reward_list_item, parent, false))
        }
    }

    class Holder(
        itemView: View?
    ) : AbsRecycleViewHolder<WelfareSignRewardInfoVo>(itemView!!) {
        /**
         * Bound once per row and reused on every bind.
         */
        var binding = WelfareSignRewardListItemBinding.bind(itemView!!)
        override fun bindData(data: WelfareSignRewardInfoVo, position: Int) {
            with(WelfareManager.shared) {
                loadImageDefault(binding.iconImg, data.img)
            }
            binding.titleTv.text = data.title
        }

    }
}
