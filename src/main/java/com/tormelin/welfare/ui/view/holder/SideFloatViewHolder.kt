/*
 * setTask stores the task, stops any running countdown, and then either hides the float for null
 * or loads the icon and text, starting a once-a-second tick while the end time lies ahead. show
 * and hide only record and apply visibility. The tap, the tick and the close mark all read the
 * stored task, and reset clears it together with the countdown. When the countdown ends, the text
 * is bound again and the page is asked to refresh.
 */
package com.tormelin.welfare.ui.view.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.welfare.common.WelfareManager
import com.tormelin.welfare.R
import com.tormelin.welfare.data.SuspensionTaskVo

/**
 * A task floating at one side of the welfare page, over the page root below the top margin the
 * page gives: the task's icon over its text, or over the time left while it counts down (the page
 * reloads when that ends). A tap hands the task to the page; the close mark moves the task to the
 * page's bottom bar.
 */
abstract class SideFloatViewHolder(
    private val root: View, inflater: LayoutInflater, private val callback: Callback, private val gravity: Int
) {
    interface Callback {
        fun onTaskClick(view: View, taskData: SuspensionTaskVo)
        fun getTopMargin(): Int
        fun onRefresh()
        fun onMoveToBottom(vo: SuspensionTaskVo?)
    }

    private var task: SuspensionTaskVo? = null
    /**
     * Wanted visibility, set before the popup is placed, so a hide that comes before a posted
     * placement runs cancels it.
     */
    private var showing = false
    private val icon = ImageView(inflater.context)
    private val text = TextView(inflater.context).apply {
        textSize = 11f
        gravity = Gravity.CENTER
        setTextColor(WelfareManager.config.deepRedColor)
    }
    private val close = ImageView(inflater.context).apply {
        setImageResource(R.drawable.welfare_sign_dialog_close)
        setOnClickListener { onCloseClick() }
    }
    private val content = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = WelfareManager.dp2px(48f)
        // The close mark is a third of the icon size, so a 96px icon gives a 32px mark.
        addView(close, size / 3, size / 3)
        addView(icon, size, size)
        addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnClickListener { v -> task?.let { callback.onTaskClick(v, it) } }
    }
    private val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private val tick = object : Runnable {
        override fun run() {
            val left = (task?.countEndTime ?: 0) - System.currentTimeMillis()
            if (left <= 0) {
                bindText()
                onCountDownEnd()
                return
            }
            // Example: 3,725,000 ms left gives 3725 s, shown as 01:02:05.
            val s = left / 1000
            text.text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
            content.postDelayed(this, 1000)
        }
    }

    fun getTaskData(): SuspensionTaskVo? = task

    fun setTask(vo: SuspensionTaskVo?) {
        task = vo
        // Stopping the old countdown first keeps only one tick chain running.
        content.removeCallbacks(tick)
        if (vo == null) {
            hide()
            return
        }
        WelfareManager.loadImageDefault(icon, vo.icon)
        bindText()
        // Running the tick at once replaces the bound text with the time left, without waiting a
        // second.
        if (vo.countEndTime > System.currentTimeMillis()) tick.run()
    }

    private fun bindText() {
        // Status 1, or an empty task text, shows the button text instead.
        text.text = task?.let { if (it.taskStatus == 1 || it.text.isNullOrEmpty()) it.btnText else it.text }
    }

    protected open fun onCountDownEnd() {
        callback.onRefresh()
    }

    protected open fun onCloseClick() {
        val vo = task
        hide()
        callback.onMoveToBottom(vo)
    }

    fun isShowing(): Boolean = showing

    fun show() {
        if (task == null) return
        showing = true
        // Without a window token the popup cannot be shown yet, so placement waits one posted turn
        // and then checks again.
        if (root.windowToken == null) {
            root.post { if (showing && !popup.isShowing && root.windowToken != null) place() }
        } else if (!popup.isShowing) {
            place()
        }
    }

    private fun place() {
        // Placed at the top corner of the holder's side, 120dp below the page's top margin.
        popup.showAtLocation(root, Gravity.TOP or gravity, 0, callback.getTopMargin() + WelfareManager.dp2px(120f))
    }

    fun hide() {
        showing = false
        if (popup.isShowing) popup.dismiss()
    }

    /** Drops the task and the float (the page is leaving). */
    fun reset() {
        content.removeCallbacks(tick)
        task = null
        hide()
    }
}
