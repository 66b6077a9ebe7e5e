/*
 * Runs a countdown tied to the hosting activity's lifecycle. start fixes an absolute end time,
 * then launches a coroutine that reports the remaining milliseconds to a TickListener on the main
 * thread every interval and calls onComplete when time runs out. The Job is kept so cancel, which
 * start calls first, stops any earlier countdown.
 */
package com.tormelin.commonlib

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tormelin.commonlib.common.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class CountDownWorker {

    companion object{
        // 默认的 interval
        @JvmStatic
        var defaultInterval: Int = 1000
    }

    var job: Job? = null

    fun start(view: View?, duration: Long, interval: Int, listener: TickListener?) {
        cancel()
        if (view == null) {
            return
        }

        if (listener == null) return

        val timeEnd = duration.coerceAtLeast(0) + System.currentTimeMillis()

        val activity = ActivityUtils.getActivity(view)
        if (activity is LifecycleOwner) {
            // Suspends while the activity is not resumed, yet the end time keeps running
            // meanwhile.
            this.job = activity.lifecycleScope.launchWhenResumed {
                var time: Long = 0

                while (isActive) {
                    time = timeEnd - System.currentTimeMillis()
                    withContext(Dispatchers.Main) {
                        listener?.onTick(time.coerceAtLeast(0))
                    }
                    delay(interval.toLong())
                    // Subtracting the interval from the reading taken before the delay stops the
                    // loop after the last tick. With duration 3000 and interval 1000, ticks report
                    // about 3000, 2000 and 1000, then time reaches 0 and onComplete follows.
                    time -= interval
                    if (!isActive) break
                    if (time <= 0) break
                }

                // Skipped after cancellation, so cancel() suppresses onComplete.
                if (isActive) {
                    withContext(Dispatchers.Main) {
                        listener?.onComplete()
                    }
                }
            }
        }
    }

    fun startWithDefaultInterval(view: View?, duration: Long, listener: TickListener?) {
        start(view, duration, defaultInterval, listener)
    }

    fun cancel() {
        job?.let {
            kotlin.runCatching {
                job!!.cancel()
            }.onFailure {
                it.message
            }
        }
        job = null
    }

    interface TickListener {
        fun onTick(time: Long)

        fun onComplete()
    }
}
