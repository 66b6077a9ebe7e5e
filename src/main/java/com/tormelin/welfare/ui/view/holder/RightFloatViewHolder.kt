package com.tormelin.welfare.ui.view.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

/** The page's second floating task (the one waiting to be claimed), at the right side. */
class RightFloatViewHolder(root: View, inflater: LayoutInflater, callback: Callback) :
    SideFloatViewHolder(root, inflater, callback, Gravity.END) {

    interface Callback : SideFloatViewHolder.Callback
}
