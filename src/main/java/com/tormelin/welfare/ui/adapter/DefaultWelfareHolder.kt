/*
 * Shows a placeholder text row carrying its own view type, used by WelfareAdapter for any view
 * type it has no specific holder for.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import app.welfare.sign.SignCallback
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareTmpItemBinding

internal class DefaultWelfareHolder(context: Context,val viewCallBack: SignCallback) : WelfareHolder(context, R.layout.welfare_tmp_item) {

    val binding = WelfareTmpItemBinding.bind(itemView)

    override fun bind(item: WelfareTaskNode?, i1: Int) {
        // Ignores the item, so the row only reports which view type reached this fallback.
        binding.info.text = " item type not implement !!!${getItemViewType()}"
    }
}
