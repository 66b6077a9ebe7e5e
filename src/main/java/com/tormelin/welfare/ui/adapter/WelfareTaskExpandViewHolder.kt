/*
 * Expandable task row that inflates welfare_item_task_expand with no parent and gives its bg view
 * a rounded, stroked background. A tap on bg reports the view and the bound WelfareTaskNode to
 * SignCallback.onItemClick.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.welfare.R
import com.tormelin.welfare.databinding.WelfareItemTaskExpandBinding
import app.welfare.sign.SignCallback
import app.welfare.common.WelfareManager

class WelfareTaskExpandViewHolder(context: Context, val viewCallBack: SignCallback) :
  WelfareHolder(context, R.layout.welfare_item_task_expand), View.OnClickListener {
  var binding: WelfareItemTaskExpandBinding = WelfareItemTaskExpandBinding.bind(itemView)

  init {
    binding.bg.setOnClickListener(this)

    binding.bg.background = DrawableUtils.createStrokeDrawable(
      itemView.context,
      Color.parseColor("#73ffffff"),
      Color.parseColor("#eae8f3"),
      WelfareManager.dp2px(1f),
      WelfareManager.dp2px(15f).toFloat()
    )
  }

  /**
   * The holder itself is bg's only click listener; a null view is ignored.
   */
  override fun onClick(view: View?) {
    if (view == null) return

    viewCallBack.onItemClick(view, getData())
  }

}
