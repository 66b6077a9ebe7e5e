/*
 * Holds one sampled main-thread stack and the wall-clock millis when it was taken.
 */
package com.tencent.matrix.trace.data

data class StackTraceData(val stack: String, val time: Long = 0L)
