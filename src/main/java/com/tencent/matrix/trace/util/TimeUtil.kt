/*
 * Times one message at a time. msgStart records three baselines: wall-clock time, elapsed realtime
 * and thread CPU time. The get*Duration methods subtract these from fresh readings, and msgEnd
 * sets them to zero, after which the getters return raw clock values. The baselines are single
 * shared fields, so a second msgStart overwrites the first.
 */
package com.tencent.matrix.trace.util

import android.os.SystemClock

object TimeUtil {

    val TAG = "Matrix.TimeUtil"
    private var startMillisTime: Long = 0
    private var startWallTime: Long = 0
    private var startCpuTime: Long = 0

    fun msgEnd() {
        startMillisTime = 0
        startWallTime = 0
        startCpuTime = 0
    }

    fun msgStart() {
        startMillisTime = System.currentTimeMillis()
        startWallTime = getElapsedRealtimeMicro()
        startCpuTime = getCpuRealtimeMicro()
    }

    fun getMillisDuration(): Long {
        return System.currentTimeMillis() - startMillisTime
    }

    fun getWallDuration(): Long {
        return getElapsedRealtimeMicro() - startWallTime
    }

    fun getCpuDuration(): Long {
        return getCpuRealtimeMicro() - startCpuTime
    }

    /**
     * elapsedRealtime is in milliseconds, so wall durations are in milliseconds too.
     */
    fun getElapsedRealtimeMicro(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getCpuRealtimeMicro(): Long {
        return SystemClock.currentThreadTimeMillis()
    }
}
