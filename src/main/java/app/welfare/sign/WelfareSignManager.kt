/*
 * Keeps a process-wide list of WelfareSignListener instances and notifies each one with an
 * activity. All three methods are synchronized on the object, so registration and notification do
 * not interleave.
 */
package app.welfare.sign

import androidx.fragment.app.FragmentActivity

/**
 * 福利签到监听管理类
 */
object WelfareSignManager {

    private val listeners = ArrayList<WelfareSignListener>()

    /**
     * 注册监听
     */
    @Synchronized
    fun addListener(listener: WelfareSignListener) {
        // A duplicate, judged by equals, is ignored, so a listener is notified once per call.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    /**
     * 通知所有监听
     */
    @Synchronized
    fun notifyActivity(activity: FragmentActivity?) {
        if (listeners.isEmpty()) {
            return
        }
        // A null activity notifies no one.
        activity?.let {
            for (listener in listeners) {
                listener.onNotify(activity)
            }
        }
    }

    /**
     * 移除监听
     */
    @Synchronized
    fun removeListener(listener: WelfareSignListener) {
        if (!listeners.contains(listener)) {
            return
        }
        listeners.remove(listener)
    }
}
