/*
 * Binds the rows that the adapter creates for signable days and for unknown types. Each row is a
 * rounded, tinted card whose stroke marks today, with a title and one, two or four reward slots.
 * SignMultiHolder.bindData picks the slot group from the grid count and calls the bind methods
 * here. These fill each slot through bindSignData.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding
import app.welfare.common.ConfigHelper
import app.welfare.common.WelfareManager
import model.WelfareSignItem

class SignHolder(context: Context, viewGroup: ViewGroup, adapter: WelfareSignAdapter) :
    SignMultiHolder(context, R.layout.welfare_sign_group_item, viewGroup, adapter.callBack) {
    private val layoutBind: WelfareSignGroupItemBinding

    /**
     * Each holder has one drawable, which is reused and changed on every bind, so each bind must
     * set both the stroke and the color.
     */
    private val borderDrawable: GradientDrawable

    init {
        layoutBind = WelfareSignGroupItemBinding.bind(itemView)
        borderDrawable = DrawableUtils.createRoundDrawable(
            context,
            WelfareManager.config.signBgColor,
            WelfareManager.dp2px(dp = 8f).toFloat()
        )
        // signBgAlpha is read as a 0-1 fraction, so 0.5 gives alpha 127.
        borderDrawable.alpha = (WelfareManager.config.signBgAlpha * 255).toInt()

        ConfigHelper.bindSignGroup(layoutBind)

        itemView.background = borderDrawable
    }

    override fun bindBackground(data: WelfareSignItem) {
        if (data.isToday) {
            borderDrawable.setStroke(
                WelfareManager.dp2px(dp = 2f),
                WelfareManager.config.signTodayStrokeColor
            )
            borderDrawable.setColor(WelfareManager.config.signTodayBgColor)
        } else {
            // Width 0 clears a stroke left over from an earlier binding to today, because a
            // recycled holder keeps the same drawable.
            borderDrawable.setStroke(0, 0)
            borderDrawable.setColor(WelfareManager.config.signBgColor)
        }
    }

    override fun bindNum1Group(data: WelfareSignItem) {
        layoutBind.apply {
            val num1Icon = layoutBind.num1Group.num1Icon
            // Only this holder's one-slot layout shows a title under the icon.
            val num1Tv = layoutBind.num1Group.num1Tv
            bindSignData(
                num1Icon, num1Tv,
                data.items.getOrNull(0)
            )
        }
    }

    override fun bindNum2Group(data: WelfareSignItem) {
        layoutBind.apply {
            bindSignData(
                num2Group.num21Icon,
                num2Group.num21Tv,
                data.items.getOrNull(0)
            )
            bindSignData(
                num2Group.num22Icon,
                num2Group.num22Tv,
                data.items.getOrNull(1)
            )
        }
    }

    override fun bindNum4Group(data: WelfareSignItem) {
        // A single item on a 4-slot row, such as an expanded last day with one reward, is shown in
        // the one-slot layout with its title instead.
        if (data.items.size == 1) {
            getNum1View().visibility = View.VISIBLE
            bindNum1Group(data)
            getNum4View().visibility = View.GONE

        } else {
            getNum4View().visibility = View.VISIBLE
            layoutBind.apply {
                // The 4-slot grid shows icons only. Each add flag is shown or hidden together with
                // slots 2 to 4, so a flag disappears when its index has no item.
                bindSignData(
                    num4Group.num41Icon, null,
                    data.items.getOrNull(0)
                )
                bindSignData(
                    num4Group.num42Icon, null,
                    data.items.getOrNull(1), num4Group.addFlag1
                )
                bindSignData(
                    num4Group.num43Icon, null,
                    data.items.getOrNull(2), num4Group.addFlag2
                )
                bindSignData(
                    num4Group.num44Icon, null,
                    data.items.getOrNull(3), num4Group.addFlag3
                )
            }
        }
    }

    override fun getNum1View(): View {
        return layoutBind.num1Group.root
    }

    override fun getNum2View(): View {
        return layoutBind.num2Group.root
    }

    override fun getNum4View(): View {
        return layoutBind.num4Group.root
    }

    override fun getTitleView(): TextView {
        return layoutBind.titleTv
    }

}
