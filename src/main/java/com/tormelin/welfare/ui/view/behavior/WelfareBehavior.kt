/*
 * Moves the welfare list up and down between minPeek and maxPeek by changing its translationY
 * during vertical nested scrolls, and reports its position to a listener. layoutDependsOn captures
 * the list; onNestedPreScroll drags it; each move reaches onDependentViewChanged, which calls the
 * listener. When a touch scroll stops partway, onStopNestedScroll animates the list to the nearer
 * bound. While that animation runs, animaState makes the behavior swallow all scrolling until
 * onAnimationEnd clears it.
 */
package com.tormelin.welfare.ui.view.behavior

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.welfare.R
import kotlin.jvm.JvmOverloads

class WelfareBehavior @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs), Animator.AnimatorListener {
    /**
     * Set by peekViewAnim and cleared only in onAnimationEnd, so a second animation cannot start
     * while one is running.
     */
    private var animaState = false //true为动画中

    /**
     * Assigned in layoutDependsOn; while it is null, setExpanded does nothing.
     */
    var targetView: RecyclerView? = null

    /**
     * When false, onStopNestedScroll never snaps, so the list stays wherever the drag left it.
     */
    var usePeekAmin = false
    /**
     * maxPeek and minPeek are the translationY limits in pixels; drag clamping and the snap
     * midpoint assume minPeek is below maxPeek.
     */
    var maxPeek = 300f
    var minPeek = 100f
    var listener: OrderStatusListener? = null
    /**
     * When false, every vertical pre-scroll is consumed, so neither the list nor its contents
     * scroll.
     */
    var canDrag = true

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    /**
     * 开启peek动画
     */
    private fun peekViewAnim(view: View, from: Float, to: Float) {
        if (animaState) {
            return
        }
        animaState = true
        // Layout stays suppressed until onAnimationEnd turns it back on.
        targetView?.suppressLayout(true)
        ObjectAnimator.ofFloat(view, "translationY", from, to).apply {
            duration = ANIM_DURATION
            addListener(this@WelfareBehavior)
        }.start()
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Runs for each sibling, and stores the matching one as targetView as a side effect.
        return (dependency.id == R.id.welfare_list).also {
            if (it) {
                targetView = dependency as RecyclerView
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        animaState = false
        targetView?.suppressLayout(false)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        val peekY = dependency.translationY
        // With minPeek 100 and maxPeek 300, translationY 200 gives progress 0.5 and distance 100;
        // minPeek gives 0 and maxPeek gives 1.
        val progress = (peekY - minPeek) / (maxPeek * 1F - minPeek)
        listener?.onHeaderMove(progress, (peekY - minPeek).toInt())
        return true
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (!canDrag) {
            consumed[1] += dy
            return
        }
        // 动画中消耗全部滚动
        if (animaState) {
            consumed[1] += dy
            return
        }
        if (dy > 0) {
            //上滑 当前位置大于minPeek时 target上移并消耗滚动
            if (target.translationY > minPeek) {
                // From 150 with dy 80, the result is 70, which is below 100, so the list is
                // clamped to 100. The full 80 is still consumed even though the list moved only
                // 50.
                val tempDis = target.translationY - dy
                if (tempDis > minPeek) {
                    target.translationY = tempDis
                    consumed[1] += dy
                } else {
                    target.translationY = minPeek
                    consumed[1] += dy
                }
            }
        } else {
            //下滑 列表滚到顶部时 target下移直到maxPeek
            val recyclerView = (target as? RecyclerView)?.takeIf {
                // The list moves down only when its content is scrolled to the top.
                it.computeVerticalScrollOffset() <= 0
            }
            recyclerView?.let {
                if (target.translationY >= maxPeek) {
                    return
                }
                // On overshoot, the list is clamped to maxPeek and dy is left unconsumed.
                if (target.translationY - dy > maxPeek) {
                    target.translationY = maxPeek
                    return
                }
                target.translationY = target.translationY - dy
                consumed[1] += dy
            }
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        if (!usePeekAmin) {
            return
        }
        // Only the end of a touch scroll triggers snapping; fling phases are ignored.
        if (type != ViewCompat.TYPE_TOUCH) {
            return
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        val peekTranslationY = target.translationY
        if (peekTranslationY >= maxPeek || peekTranslationY <= minPeek) {
            return
        }
        // With bounds 100 and 300, the midpoint is 200: 250 snaps to 300, and 200 snaps to 100.
        if (peekTranslationY > (maxPeek + minPeek) / 2F) {
            peekViewAnim(target, peekTranslationY, maxPeek)
        } else {
            peekViewAnim(target, peekTranslationY, minPeek)
        }
    }

    companion object {
        const val ALPHA_SPEED = 300.0f
        const val SCALE_PERCENT = 0.15f
        const val ANIM_DURATION = 200L
    }

    interface OrderStatusListener {
        fun onHeaderMove(progress: Float, distance: Int)
    }

    /**
     * 设置header展开状态
     * @param expand Boolean
     * @param animate Boolean
     */
    fun setExpanded(expand: Boolean, animate: Boolean) {
        val targetView = this.targetView ?: return
        // If an animation is already running, this call is ignored.
        if (animate) {
            peekViewAnim(
                targetView, targetView.translationY,
                if (expand) maxPeek else minPeek
            )
        } else {
            targetView.translationY = if (expand) {
                maxPeek
            } else {
                minPeek
            }
        }
    }
}
