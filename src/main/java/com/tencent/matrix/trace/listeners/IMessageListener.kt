/*
 * Callback that takes the same fields HistoryMessageData stores, except that the stack arrives as
 * a list of StackTraceData instead of a string.
 */
package com.tencent.matrix.trace.listeners

import com.tencent.matrix.trace.data.StackTraceData

/**
 * Interface for IMessageListener
 *
 */
interface IMessageListener {
    fun onMessage(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        beginNs: Long,
        stacks: List<StackTraceData>
    )
}
