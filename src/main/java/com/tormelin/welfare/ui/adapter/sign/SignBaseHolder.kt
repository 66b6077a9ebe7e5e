/*
 * Base for the sign-list holders: it inflates the given layout against the parent without
 * attaching it and keeps an optional adapter callback that subclasses use to report clicks.
 */
package com.tormelin.welfare.ui.adapter.sign

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder
import model.WelfareSignItem

abstract class SignBaseHolder
constructor(
    context: Context?,
    @LayoutRes layoutId: Int,
    viewGroup: ViewGroup? = null,
    val listener: WelfareSignAdapter.CallBack? = null
) : AbsRecycleViewHolder<WelfareSignItem>(
    LayoutInflater.from(context).inflate(layoutId, viewGroup, false)
) {
}
