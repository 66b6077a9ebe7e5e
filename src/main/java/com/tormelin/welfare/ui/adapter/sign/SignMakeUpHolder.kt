/*
 * Binds make-up day rows, which show reward icons without titles in a one-slot or two-slot layout.
 * Clicks on these rows go to the make-up callback instead of the reward callback.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareSignMakeUpGroupItemBinding
import app.welfare.common.ConfigHelper
import model.WelfareSignItem

class SignMakeUpHolder(context: Context, viewGroup: ViewGroup, adapter: WelfareSignAdapter) :
    SignMultiHolder(context, R.layout.welfare_sign_make_up_group_item, viewGroup, adapter.callBack) {
    private val layoutBind: WelfareSignMakeUpGroupItemBinding

    init {
        layoutBind = WelfareSignMakeUpGroupItemBinding.bind(itemView)

        ConfigHelper.bindMakeUp(layoutBind)
    }

    override fun bindNum1Group(data: WelfareSignItem) {
        layoutBind.apply {
            val num1Icon = layoutBind.num1Group.num1Icon
            bindSignData(
                num1Icon, null,
                data.items.getOrNull(0)
            )
        }
    }

    override fun bindNum2Group(data: WelfareSignItem) {
        layoutBind.apply {
            bindSignData(
                num2Group.num21Icon, null,
                data.items.getOrNull(0)
            )
            // The add flag appears only when a second reward exists.
            bindSignData(
                num2Group.num22Icon, null,
                data.items.getOrNull(1), num2Group.addFlag
            )
        }
    }

    /**
     * This layout has no 4-slot group. getNum4View returns null, so the safe calls in bindData
     * skip it, and a 4-slot row binds only its title here.
     */
    override fun bindNum4Group(data: WelfareSignItem) {
    }

    override fun getNum1View(): View {
        return layoutBind.num1Group.root
    }

    override fun getNum2View(): View {
        return layoutBind.num2Group.root
    }

    override fun getNum4View(): View? {
        return null
    }

    override fun getTitleView(): TextView {
        return layoutBind.titleTv
    }
}
