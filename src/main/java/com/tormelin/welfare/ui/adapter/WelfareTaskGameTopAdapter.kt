/*
 * Renders the top game tasks, one GameTaskInfoVo per item, with a background image that depends on
 * position and a button whose style depends on taskStatus. Each bind stores the entry as a tag on
 * the bg_play view and the adapter itself listens for clicks on that view. When one is tapped,
 * onClick reads the tag back and passes the entry with the view to the GameTaskCallBack. An entry
 * with no game name is shown as a placeholder card with its button hidden.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.data.GameTaskInfoVo
import com.tormelin.welfare.databinding.WelfareTaskGameTopItemBinding
import app.welfare.common.WelfareManager
import sign.GameTaskCallBack

/**
 * The adapter, not the holder, handles button clicks, so one listener serves every row.
 */
class WelfareTaskGameTopAdapter(context: Context?, welfareViewCallBack: GameTaskCallBack) :
    AbsRecycleViewAdapter<GameTaskInfoVo, WelfareTaskGameTopAdapter.WelfareTaskGameTopHolder>(
        context
    ), View.OnClickListener {

    val callBack = welfareViewCallBack

    /**
     * The listener is set on every bind; the row's entry comes from the tag set in bindData, not
     * from the position.
     */
    override fun onBindViewHolder(holder: WelfareTaskGameTopHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.binding.bgPlay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (callBack == null) return
        when (v.id) {
            R.id.bg_play -> {
                // A missing tag or a value of another type fails the is check, and the click is
                // dropped.
                val data = v.getTag(R.id.style_click_wrap_data)
                if (data is GameTaskInfoVo)
                    callBack.onGameTaskAction(v, data)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WelfareTaskGameTopHolder {
        return WelfareTaskGameTopHolder(
            context,
            R.layout.welfare_task_game_top_item,
            parent
        )
    }

    class WelfareTaskGameTopHolder(context: Context?, @LayoutRes resId: Int, group: ViewGroup? = null) :
        AbsRecycleViewHolder<GameTaskInfoVo>(
            LayoutInflater.from(context).inflate(resId, group, false)
        ) {
        /**
         * Kept from the constructor and may be null; string and drawable lookups below go through
         * hostContext.
         */
        private val context = context
        val hostContext: Context?
            get() = context
        val binding: WelfareTaskGameTopItemBinding = WelfareTaskGameTopItemBinding.bind(itemView)

        init {
            // Built once per holder instead of per bind, since it only uses config colors and
            // fixed 1dp stroke and 12dp radius sizes.
            binding.redPoint.background = DrawableUtils.getStrokeRoundRectDrawable(
                itemView.context,
                WelfareManager.config.redPointColor(),
                Color.WHITE,
                WelfareManager.dp2px(1f),
                WelfareManager.dp2px(12f).toFloat()
            )
        }

        /**
         * Example: an entry with status 2 at position 1 shows its name with the completed icon
         * appended, background bg_game_top_02 and the play color button; an entry with an empty
         * name shows bg_game_top_00, the coming-soon string and no button.
         */
        override fun bindData(data: GameTaskInfoVo, position: Int) {
            // An entry without a game name stands for a game that is not yet available.
            val lastItem = data.gameName.isNullOrEmpty()
            // The tag is set on every bind so a recycled view always carries its current entry for
            // onClick.
            binding.bgPlay.setTag(R.id.style_click_wrap_data, data)
            WelfareManager.loadImage(binding.head, R.drawable.icon_default_game, data.gameImg)
            binding.play.text = data.btnText
            // Status 1 uses the top claim color and any other status the top play color, both with
            // a 12dp radius.
            if (data.taskStatus == 1) {
                binding.bgPlay.background = DrawableUtils.getRoundRectDrawable(
                    itemView.context,
                    WelfareManager.config.topClaimButtonColor(),
                    WelfareManager.dp2px(12f).toFloat()
                )
            } else {
                binding.bgPlay.background = DrawableUtils.getRoundRectDrawable(
                    itemView.context,
                    WelfareManager.config.topPlayButtonColor(),
                    WelfareManager.dp2px(12f).toFloat()
                )
            }
            binding.redPoint.visibility = if (data.hasRed) View.VISIBLE else View.GONE
            // The placeholder ignores position, hides the button and clears the text set above.
            if (lastItem) {
                binding.bg.setImageResource(R.drawable.bg_game_top_00)
                binding.name.text = hostContext?.getString(R.string.wc_reward_task_comingsoon)
                binding.bgPlay.visibility = View.GONE
                binding.play.text = ""
            } else {
                val gameName: CharSequence? =
                    if (data.taskStatus == 2 && hostContext != null) {
                        SpanTextUtils.appendImageSpan(
                            data.gameName,
                            AppCompatResources.getDrawable(hostContext!!, R.drawable.icon_task_completed)
                        )
                    } else {
                        data.gameName
                    }
                binding.name.text = gameName
                binding.bgPlay.visibility = View.VISIBLE
                binding.play.text = data.btnText
                // Positions 0 and 1 get their own backgrounds; every later position, such as 5,
                // gets bg_game_top_03.
                when (position) {
                    0 -> binding.bg.setImageResource(R.drawable.bg_game_top_01)
                    1 -> binding.bg.setImageResource(R.drawable.bg_game_top_02)
                    else -> binding.bg.setImageResource(R.drawable.bg_game_top_03)
                }
            }
        }
    }
}
