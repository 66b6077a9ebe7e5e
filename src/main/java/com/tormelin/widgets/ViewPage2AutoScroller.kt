package com.tormelin.widgets

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns a ViewPager2 to its next page after getDelayMillis of the current one, while auto scroll
 * is on, the user is not dragging, and the bound fragment (if any) is resumed.
 */
open class ViewPage2AutoScroller @JvmOverloads constructor(
    private val pager: ViewPager2,
    fragment: Fragment? = null
) {
    private var autoScroll = false
    private var dragging = false
    private var hostResumed = true
    private var boundLifecycle: Lifecycle? = null

    private val turn = Runnable {
        val count = pager.adapter?.itemCount ?: 0
        if (count > 1) {
            pager.setCurrentItem((pager.currentItem + 1) % count, true)
        }
        schedule()
    }

    private val lifecycleObserver = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                hostResumed = true
                schedule()
            }
            Lifecycle.Event.ON_PAUSE -> {
                hostResumed = false
                schedule()
            }
            Lifecycle.Event.ON_DESTROY -> unbind()
            else -> Unit
        }
    }

    init {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                dragging = state == ViewPager2.SCROLL_STATE_DRAGGING
                if (state != ViewPager2.SCROLL_STATE_SETTLING) {
                    schedule()
                }
            }
        })
        fragment?.let { bindFragment(it) }
    }

    /** Waiting time on the page, in ms (3 s unless a subclass decides). */
    protected open fun getDelayMillis(currentItem: Int): Int = 3000

    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
        schedule()
    }

    /** Turns only while the fragment is resumed. */
    fun bindFragment(fragment: Fragment) {
        unbind()
        boundLifecycle = fragment.lifecycle.also { it.addObserver(lifecycleObserver) }
        hostResumed = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        schedule()
    }

    private fun unbind() {
        boundLifecycle?.removeObserver(lifecycleObserver)
        boundLifecycle = null
        hostResumed = true
    }

    private fun schedule() {
        pager.removeCallbacks(turn)
        if (autoScroll && !dragging && hostResumed) {
            pager.postDelayed(turn, getDelayMillis(pager.currentItem).toLong())
        }
    }
}
