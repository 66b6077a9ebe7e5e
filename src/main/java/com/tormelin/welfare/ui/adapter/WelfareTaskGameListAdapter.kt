/*
 * Renders rows of game tasks, where each row item is a list of GameTaskInfoVo and shows up to
 * three entries side by side. Each entry slot is a WelfareTaskGameSubHolder built on a ViewStub,
 * whose layout views are bound in onViewInflated and filled in onBindView. The row holder hands
 * each slot its entry, or null when the list is shorter, and sets the line2 and line3 views to
 * match. Taps on a slot's action button go to the shared GameTaskCallBack together with the entry
 * that slot holds.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.tormelin.common.LazyStubView
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.databinding.WelfareTaskGameListItemBinding
import com.tormelin.welfare.databinding.WelfareTaskGameListItemSubBinding
import app.welfare.common.WelfareManager
import sign.GameTaskCallBack

/**
 * The adapter's item type is a whole list, so one adapter position is one row of up to three
 * tasks.
 */
class WelfareTaskGameListAdapter(context: Context?, viewCallBack: GameTaskCallBack) :
    AbsRecycleViewAdapter<List<GameTaskInfoVo>, WelfareTaskGameListAdapter.WelfareTaskGameListHolder>(
        context
    ) {

    /**
     * Every row holder gets this same callback, so all slots in all rows report to one listener.
     */
    val callBack = viewCallBack

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WelfareTaskGameListHolder {
        return WelfareTaskGameListHolder(
            context,
            R.layout.welfare_task_game_list_item,
            callBack,
            parent
        )
    }

    /**
     * Owns one inflated row layout and the three slot holders taken from its stubs; the slots are
     * reused across every bind of this row.
     */
    class WelfareTaskGameListHolder(
        context: Context?,
        @LayoutRes resId: Int,
        val callBack: GameTaskCallBack,
        group: ViewGroup? = null
    ) : AbsRecycleViewHolder<List<GameTaskInfoVo>>(
        LayoutInflater.from(context).inflate(resId, group, false)
    ) {
        var binding: WelfareTaskGameListItemBinding = WelfareTaskGameListItemBinding.bind(itemView)

        /**
         * Only three slots exist, so list elements past index 2 are never shown.
         */
        var item1Holder: WelfareTaskGameSubHolder
        var item2Holder: WelfareTaskGameSubHolder
        var item3Holder: WelfareTaskGameSubHolder

        init {
            // The slots are built in init, after binding is assigned above, because each one takes
            // its ViewStub from that binding.
            item1Holder = WelfareTaskGameSubHolder(binding.item1, callBack).apply { prepare() }
            item2Holder = WelfareTaskGameSubHolder(binding.item2, callBack).apply { prepare() }
            item3Holder = WelfareTaskGameSubHolder(binding.item3, callBack).apply { prepare() }
        }

        /**
         * Example: a row at position 1 with two entries binds slots 1 and 2, binds slot 3 with
         * null and keep-space true, makes line2 VISIBLE and line3 INVISIBLE; the same list at
         * position 0 makes line3 GONE instead.
         */
        override fun bindData(data: List<GameTaskInfoVo>, position: Int) {
            // Rows after the first keep the space of missing entries.
            val line2Visibility = if (position > 0) View.INVISIBLE else View.GONE
            val line3Visibility = if (position > 0) View.INVISIBLE else View.GONE

            val size = data.size
            // The keep-space flag follows the same position > 0 rule as the line views and is set
            // before bindData for each slot.
            item1Holder.setKeepSpace(position > 0)
            // The size check avoids an index error; a short list gives null, which onBindView
            // ignores.
            item1Holder.bindData(if (size >= 1) data[0] else null)
            item2Holder.setKeepSpace(position > 0)
            item2Holder.bindData(if (size >= 2) data[1] else null)
            binding.line2.visibility = if (size >= 2) View.VISIBLE else line2Visibility
            item3Holder.setKeepSpace(position > 0)
            item3Holder.bindData(if (size >= 3) data[2] else null)
            binding.line3.visibility = if (size >= 3) View.VISIBLE else line3Visibility
        }
    }

    /**
     * One entry slot inside a row; it is also the click listener for its own action button.
     */
    class WelfareTaskGameSubHolder(viewStub: ViewStub, val callBack: GameTaskCallBack) :
        LazyStubView<GameTaskInfoVo>(viewStub), View.OnClickListener {

        /**
         * Assigned only in onViewInflated; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var binding: WelfareTaskGameListItemSubBinding

        override fun onViewInflated(view: View) {
            binding = WelfareTaskGameListItemSubBinding.bind(view)
            binding.action.setOnClickListener(this)
            // The red point background is built once per inflation: a white 1dp stroke with a 12dp
            // corner radius around the configured red point color.
            binding.redPoint.background = DrawableUtils.getStrokeRoundRectDrawable(
                binding.root.context,
                WelfareManager.config.redPointColor(),
                Color.WHITE,
                WelfareManager.dp2px(1f),
                WelfareManager.dp2px(12f).toFloat()
            )
        }

        override fun onClick(v: View?) {
            if (v == null) return
            if (callBack == null) return
            when (v.id) {
                R.id.action -> {
                    // Sends the entry this slot currently holds, so after a rebind the click
                    // reports the new entry.
                    val vo = getData() as GameTaskInfoVo
                    callBack?.onGameTaskAction(v, vo)
                }
            }
        }

        override fun onBindView(v: View?, data: GameTaskInfoVo?) {
            // With null data the views keep whatever they showed from the last bind.
            data ?: return
            // Only status 2 shows the state view.
            binding.state.visibility = if (data.taskStatus == 2) View.VISIBLE else View.GONE
            binding.title.text = data.gameName
            binding.subTitle.text = data.playUserStr
            WelfareManager.loadImage(binding.head, R.drawable.icon_default_game, data.gameImg)

            binding.redPoint.visibility = if (data.hasRed) View.VISIBLE else View.GONE
            binding.action.text = data.btnText
            // Status 1 gets a new rounded background in the claim colors with a 16dp radius; any
            // other status tints the bg_fb5a9c_16 drawable with the play colors.
            if (data.taskStatus == 1) {
                binding.action.background = DrawableUtils.getRoundRectDrawable(
                    binding.root.context,
                    WelfareManager.config.claimButtonColor(),
                    WelfareManager.dp2px(16f).toFloat()
                )
                binding.action.setTextColor(WelfareManager.config.claimButtonTextColor())
            } else {
                val bg = AppCompatResources.getDrawable(binding.action.context, R.drawable.bg_fb5a9c_16)
                binding.action.background = DrawableUtils.tintDrawable(WelfareManager.config.playButtonColor(), bg)
                binding.action.setTextColor(WelfareManager.config.playButtonTextColor())
            }
        }
    }
}
