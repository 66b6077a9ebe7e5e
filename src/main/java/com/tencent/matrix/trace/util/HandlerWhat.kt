/*
 * Integer constants in two separate ranges: message categories from 0 to 7, and codes from 100
 * upward named after activity, window, receiver and service events.
 */
package com.tencent.matrix.trace.util

object HandlerWhat {
    const val MSG_TYPE_NONE = 0
    const val MSG_TYPE_IDLE = 1
    const val MSG_TYPE_INFO = 2
    const val MSG_TYPE_BIG_INFO = 3
    const val MSG_TYPE_SMALL_INFO = 4
    const val MSG_TYPE_PENGING = 5
    const val MSG_TYPE_BARRIER = 6
    const val MSG_TYPE_QUEUE = 7

    /**
     * The values are not contiguous: 110 to 112, 115 and 117 to 120 have no name here.
     */
    const val LAUNCH_ACTIVITY = 100
    const val PAUSE_ACTIVITY = 101
    const val PAUSE_ACTIVITY_FINISHING = 102
    const val STOP_ACTIVITY_SHOW = 103
    const val STOP_ACTIVITY_HIDE = 104
    const val SHOW_WINDOW = 105
    const val HIDE_WINDOW = 106
    const val RESUME_ACTIVITY = 107
    const val SEND_RESULT = 108
    const val DESTROY_ACTIVITY = 109

    const val RECEIVER = 113
    const val CREATE_SERVICE = 114
    const val STOP_SERVICE = 116
    const val BIND_SERVICE = 121
    const val UNBIND_SERVICE = 122
}
