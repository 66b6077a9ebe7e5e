package com.tormelin.welfare.ui.view.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

/**
 * The page's main floating task, at the left side. Once its task is done the page shows the right
 * float instead (onUpdateFloat); closing it also tells the page (onClosed).
 */
class LeftFloatViewHolder(root: View, inflater: LayoutInflater, private val callback: Callback) :
    SideFloatViewHolder(root, inflater, callback, Gravity.START) {

    interface Callback : SideFloatViewHolder.Callback {
        fun onClosed()
        fun onUpdateFloat()
    }

    /** Status 2: the task is done and its reward taken. */
    fun isDone(): Boolean = getTaskData()?.taskStatus == 2

    override fun onCountDownEnd() {
        super.onCountDownEnd()
        callback.onUpdateFloat()
    }

    override fun onCloseClick() {
        super.onCloseClick()
        callback.onClosed()
    }
}
