/*
 * Abstract base for welfare list rows that inflates the given layout against the optional parent
 * without attaching it, and forwards bindData to the inherited bind method.
 */
package com.tormelin.welfare.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder

abstract class WelfareHolder constructor(context: Context?, @LayoutRes layoutRes: Int, group: ViewGroup? = null) : AbsRecycleViewHolder<WelfareTaskNode>(
  LayoutInflater.from(context).inflate(layoutRes, group, false)
) {

  override fun bindData(item: WelfareTaskNode?, position: Int) {
    bind(item, position)
  }

}
