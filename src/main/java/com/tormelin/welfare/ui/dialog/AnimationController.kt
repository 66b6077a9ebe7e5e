/*
 * Runs two endless button effects: a centred scale pulse started at once, and a horizontal sweep
 * deferred to the first pre-draw pass so measured widths are known. The running animations and the
 * pulsed view are kept in fields so reset() can stop both together.
 */
package com.tormelin.welfare.ui.dialog

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import com.tormelin.welfare.R
import java.lang.ref.WeakReference

/**
 * 动画控制器，用于对所有动画资源进行控制
 */
class AnimationController {

    private var scrollAnimator: ObjectAnimator? = null
    private var animView: View? = null
    private var scaleAnimation: Animation? = null

    /**
     * Every step is null-guarded, so it can run when nothing was started.
     */
    fun reset() {
        scrollAnimator?.cancel()
        animView?.clearAnimation()
        scaleAnimation?.cancel()
        animView?.clearAnimation()
        scaleAnimation = null
        animView = null
        scrollAnimator = null
    }

    /**
     * Cancels any earlier pulse, then scales from 0.96 to 1.0 about the centre over 850 ms and
     * back again, forever.
     */
    fun startPulse(view: View) {
        view.clearAnimation()
        scaleAnimation?.cancel()
        animView = view
        scaleAnimation = ScaleAnimation(0.96f, 1.0f, 0.96f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 850
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            start()
            view.startAnimation(this)
        }
    }

    /**
     * Widths are zero before layout, hence the pre-draw listener. With withTag true, a call is
     * ignored once a sweep exists; otherwise each call adds another listener.
     */
    fun startMarquee(tv: TextView, animView: View, withTag: Boolean = false) {
        if (!withTag || scrollAnimator == null) {
            val animViewRef = WeakReference(animView)
            val textRef = WeakReference(tv)

            val listener = MarqueeListener(animViewRef, textRef, this, withTag, tv)

            animView.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    private class MarqueeListener(
        private val animViewRef: WeakReference<View>,
        private val textRef: WeakReference<TextView>,
        private val controller: AnimationController,
        private val withTag: Boolean,
        private val textView: TextView
    ) : ViewTreeObserver.OnPreDrawListener {

        /**
         * Example: a 300 px container and 100 px text sweep translationX from -300 to 3800 in 4800
         * ms, restarting each cycle.
         */
        override fun onPreDraw(): Boolean {
            val view = animViewRef.get()
            val text = textRef.get()

            if (view != null && text != null) {
                view.viewTreeObserver.removeOnPreDrawListener(this)

                val textWidth = text.width
                val containerWidth = view.width
                view.visibility = View.VISIBLE
                view.translationX = -containerWidth.toFloat()

                controller.scrollAnimator?.cancel()

                controller.scrollAnimator = ObjectAnimator
                    .ofFloat(view, "translationX", -containerWidth.toFloat(), textWidth.toFloat() * 38).apply {
                        duration = 4800L
                        repeatCount = ObjectAnimator.INFINITE
                        start()
                        if (withTag) {
                            textView.setTag(R.id.style_click_wrap_animation, this)
                        }
                    }
                return true
            }
            // A cleared weak reference cancels this draw pass and leaves the listener registered
            // for the next one.
            return false
        }
    }

    fun pause() {
        scrollAnimator?.pause()
    }

}
