/*
 * Drives an hours, minutes and seconds countdown display on top of a CountDownWorker, and lets
 * callers restyle its blocks and dividers. start draws the starting value at once, then each
 * worker tick redraws through showTime, which also records the latest value in remainMillis. The
 * worker's completion goes to the caller's CountDownCallback. stop cancels the worker, so no more
 * ticks reach the views.
 */
package com.tormelin.welfare.ui.view.holder

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.tormelin.commonlib.CountDownWorker
import com.tormelin.welfare.databinding.HmsCountDownLayoutBinding

class CountDownHolder(private val layoutBing: HmsCountDownLayoutBinding) {

    /**
     * One worker per holder, shared by start and stop, so stop cancels whatever start last
     * launched.
     */
    private val worker = CountDownWorker()
    /**
     * Last value passed to showTime or setRemainMillis, in milliseconds; it is 0 until one of them
     * runs.
     */
    private var remainMillis: Long = 0

    fun start(time: Long, countCallback: CountDownCallback) {
        // Drawing the full time before the worker starts keeps the blocks from showing old text
        // until the first tick arrives.
        showTime(time)
        worker.startWithDefaultInterval(
            layoutBing.root,
            time,
            object : CountDownWorker.TickListener {
                override fun onTick(millis: Long) {
                    showTime(millis)
                }

                // Completion only notifies the caller and does not redraw, so the blocks keep
                // whatever the last tick showed.
                override fun onComplete() {
                    countCallback.onFinish()
                }
            })
    }

    /**
     * Splits the milliseconds into whole hours, minutes and seconds, dropping leftover
     * milliseconds, and pads each part to two digits. Example: 3,725,000 ms is 3725 s, so seconds
     * are 05, minutes are 62 % 60 = 02 and hours are 1, shown as 01. Hours are never wrapped, so
     * 100 hours or more shows three digits.
     */
    private fun showTime(time: Long) {
        remainMillis = time
        val second = time / 1000
        var hStr = ""
        var mStr = ""
        var sStr = ""
        sStr = (second % 60).toString()
        var minute = second / 60
        mStr = (minute % 60).toString()
        val hour = minute / 60
        hStr = hour.toString()
        if (hStr.length < 2) {
            hStr = "0$hStr"
            layoutBing.hTv.text = hStr
        } else {
            layoutBing.hTv.text = hStr
        }

        if (mStr.length < 2) {
            mStr = "0$mStr"
            layoutBing.mTv.text = mStr
        } else {
            layoutBing.mTv.text = mStr
        }

        if (sStr.length < 2) {
            sStr = "0$sStr"
            layoutBing.sTv.text = sStr.toString()
        } else {
            layoutBing.sTv.text = sStr
        }
    }

    fun stop() {
        worker.cancel()
    }

    interface CountDownCallback {
        fun onFinish()
    }

    fun getRemainMillis(): Long {
        return remainMillis
    }

    /**
     * Returns the same cached value as getRemainMillis; WelfareTopHolder uses this one when it
     * reports a time click.
     */
    fun getCountDownMillis(): Long {
        return remainMillis
    }

    /**
     * Changes only the cached value; the views keep their text until the next showTime call.
     */
    fun setRemainMillis(time: Long) {
        remainMillis = time
    }

    /**
     * Gives the three background blocks and the three digit views one shared width and height by
     * changing their current layout params in place.
     */
    fun setBlockSize(width: Int, height: Int) {
        val v1 = listOf(
            layoutBing.hBgView,
            layoutBing.mBgView,
            layoutBing.sBgView,
            layoutBing.hTv,
            layoutBing.mTv,
            layoutBing.sTv
        )
        var newLayoutParam: ViewGroup.LayoutParams
        v1.forEach {
            newLayoutParam = it.layoutParams
            newLayoutParam.height = height
            newLayoutParam.width = width
        }
    }

    /**
     * Applies one drawable to the three background blocks only; null clears them, as
     * WelfareTopHolder does.
     */
    fun setBackground2(drawable: Drawable?) {
        val v1 = listOf(
            layoutBing.hBgView,
            layoutBing.mBgView,
            layoutBing.sBgView
        )
        v1.forEach {
            it.background = drawable
        }
    }

    /**
     * A divider whose params do not support margins is left unchanged.
     */
    fun setDividerMargins(leftMargin: Int, rightMargin: Int) {
        val dividers = listOf(layoutBing.divider1, layoutBing.divider2)
        dividers.forEach { divider ->
            val params = divider.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
            }
        }
    }

    fun setDividerColor(color: Int) {
        val dividers = listOf(layoutBing.divider1, layoutBing.divider2)
        dividers.forEach { divider ->
            divider.setTextColor(color)
        }
    }

    /**
     * The size is in pixels, not sp, so callers convert first, as WelfareTopHolder does with
     * sp2px.
     */
    fun setDividerTextSize(textSize: Float) {
        val dividers = listOf(layoutBing.divider1, layoutBing.divider2)
        dividers.forEach { divider ->
            divider.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    fun setTimeColor(color: Int) {
        val dividers = listOf(layoutBing.hTv, layoutBing.mTv, layoutBing.sTv)
        dividers.forEach { divider ->
            divider.setTextColor(color)
        }
    }

    /**
     * Also in pixels; the digit views and dividers are sized separately.
     */
    fun setTimeTextSize(textSize: Float) {
        val tvList = listOf(layoutBing.hTv, layoutBing.mTv, layoutBing.sTv)
        tvList.forEach { tv ->
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    fun setTypeface2(tf: Typeface) {
        val tvList = listOf(layoutBing.hTv, layoutBing.mTv, layoutBing.sTv)
        tvList.forEach { tv ->
            tv.typeface = tf
        }
    }
}
