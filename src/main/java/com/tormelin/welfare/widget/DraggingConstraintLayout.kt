/*
 * A floating ConstraintLayout that follows the finger and reports short taps. On ACTION_DOWN it
 * stores its own x/y and the raw screen position of the touch. On ACTION_MOVE it shifts itself by
 * the finger's delta on each enabled axis, clamping the vertical position to the status bar band.
 * On ACTION_UP a press shorter than CLICK_THRESHOLD_MS goes to dragViewListener. It can be placed
 * in an Activity's content FrameLayout or moved into any ViewGroup.
 */
package com.tormelin.welfare.widget

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

/**
 * 支持点击和拖动事件监听的布局组件
 *
 * 可以附加到Activity中，响应用户的拖动和点击操作
 */
class DraggingConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 拖动起始时的父布局X坐标
    private var startX = 0f
    // 拖动起始时的父布局Y坐标
    private var startY = 0f
    // 拖动起始时的屏幕原始X坐标
    private var downRawX = 0f
    // 拖动起始时的屏幕原始Y坐标
    private var downRawY = 0f

    var bottomMargin: Int = 0
    var marginLeft: Int = 0
    /**
     * Read once when the view is built, so later display changes are not reflected in the vertical
     * clamp.
     */
    private var screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels
    /**
     * Used as both the top limit and an extra margin at the bottom; with the default 0 the view
     * can reach the very top.
     */
    var mStatusBarHeight: Int = 0

    // 是否允许横向拖动
    @JvmField
    var canDragHorizontally = true
    // 是否允许纵向拖动
    @JvmField
    var canDragVertically = true
    /**
     * Called only from performDragClick, after a short press ends.
     */
    var dragViewListener: DragViewListener? = null

    // 按下时间戳，用于判断点击手势
    private var pressTime = 0L

    init {
        initialize(context)
    }

    /**
     * 记录初始的事件坐标
     */
    private fun recordTouchDown(event: MotionEvent) {
        // Both the view position and the raw screen coordinates are stored, so the move delta does
        // not depend on where the parent sits on screen.
        this.startX = this.x
        this.startY = this.y
        this.downRawX = event.rawX
        this.downRawY = event.rawY
        this.pressTime = System.currentTimeMillis()
    }

    /**
     * 获取 当前Activity 的内容布局
     */
    private fun findContentLayout(activity: Activity?): FrameLayout? {
        if (activity == null) return null
        try {
            // If the content view is not a FrameLayout, the cast throws, the exception is caught,
            // and the method returns null.
            return activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 手指拖动后移动这个View
     */
    private fun moveView(event: MotionEvent) {
        if (canDragHorizontally) {
            // Example: startX 100, downRawX 300, current rawX 350 gives x = 150.
            this.x = startX + event.rawX - downRawX
        }
        if (canDragVertically) {
            // Example: screenHeight 2000, height 200, mStatusBarHeight 50 keeps newY within [50,
            // 1750], so a raw result of 1800 becomes 1750.
            var newY = startY + event.rawY - downRawY
            // 顶部不能越过状态栏
            if (newY < mStatusBarHeight) newY = mStatusBarHeight.toFloat()
            // 底部不能越过屏幕和状态栏
            if (newY > screenHeight - height - mStatusBarHeight) newY =
                (screenHeight - height - mStatusBarHeight).toFloat()
            this.y = newY
        }
    }

    /**
     * 附加到Activity中
     */
    fun attachToActivity(activity: Activity) {
        val contentLayout: FrameLayout? = findContentLayout(activity)
        // The view is not added if it is already attached to any window, even a different one.
        if (contentLayout != null && !ViewCompat.isAttachedToWindow(this)) {
            contentLayout.addView(this)
        }
    }

    fun attachToContainer(container: ViewGroup) {
        if (parent == container) {
            return
        }

        // The view is removed from its old parent first, because addView rejects a child that
        // still has a parent.
        detachFromParent()
        container.addView(this)
    }

    protected fun performDragClick() {
        // With no listener set, a tap does nothing here.
        val listener = dragViewListener ?: return
        listener.onClick(this)
    }

    public fun detachFromParent() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    /**
     * 从Activity中移除
     */
    fun detachFromActivity(activity: Activity) {
        val contentLayout: FrameLayout? = findContentLayout(activity)
        if (contentLayout != null && ViewCompat.isAttachedToWindow(this)) {
            contentLayout.removeView(this)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 初始化数据
                recordTouchDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // 移动View
                moveView(event)
            }

            // The click is judged only by elapsed time, so a fast swipe under the threshold also
            // counts as a click.
            MotionEvent.ACTION_UP -> {
                // 如果手指松开距离按下小于瞬间了，就当点击事件
                if (isClickGesture()) {
                    performDragClick()
                }
            }
        }
        // Because the view is clickable, super consumes the gesture, so later MOVE and UP events
        // keep arriving.
        return super.onTouchEvent(event)
    }

    /**
     * 初始化一些控件
     */
    private fun initialize(context: Context) {
        // Without this, super.onTouchEvent would not consume ACTION_DOWN, and no MOVE or UP events
        // would follow.
        isClickable = true // 控件可以点击了
    }

    /**
     * 是否为点击手势（按下时间小于阈值）
     * @return true表示是点击，false表示是长按拖动
     */
    protected fun isClickGesture(): Boolean {
        // The time is measured from the pressTime stored on ACTION_DOWN. Example: 120 ms elapsed
        // is a click, 150 ms is not.
        return System.currentTimeMillis() - pressTime < CLICK_THRESHOLD_MS
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface DragViewListener {
        fun onClick(view: View)
    }

    companion object {
        // 点击判定时间阈值（毫秒）
        private const val CLICK_THRESHOLD_MS = 150
    }
}
