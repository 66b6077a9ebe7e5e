/*
 * Watches main-looper message dispatch and idle handlers, samples the main thread's stack while
 * each one runs, and reports its timing to registered listeners. The first addListener calls
 * start, which creates a handler thread, swaps the main queue's idle handler list for one that
 * wraps each handler, and registers a looper listener. Each message begin clears the sample deque
 * and schedules a 300 ms stack sampler and a 1000 ms block check on the handler thread. The block
 * check reports msgType 1 and repeats while the message runs. Message end reports msgType 0, or 2
 * for idle handlers, then cancels both tasks.
 */
package com.tencent.matrix.trace.core

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.listeners.ILooperListener
import com.tencent.matrix.trace.listeners.IMessageListener
import com.tencent.matrix.trace.util.StackUtil
import com.tencent.matrix.trace.util.TimeUtil
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList

object MessageOp {
    /**
     * Delay in ms between block reports for a message that is still running, passed to
     * postDelayed.
     */
    val DEFAULT_CHECK_BLOCK_TIME = 1000L
    /**
     * Delay in ms between main-thread stack samples while a message runs.
     */
    val DEFAULT_CHECK_ANR_TIME = 300L

    private var stackTraceHandler: Handler? = null
    private val listeners = CopyOnWriteArrayList<IMessageListener>()
    private var logContent: String? = null
    /**
     * The sampler writes this on the handler thread, and the dispatching thread reads and clears
     * it, hence the concurrent deque.
     */
    private val listStackTrace: ConcurrentLinkedDeque<StackTraceData> = ConcurrentLinkedDeque()
    private var beginTime = 0L
    /**
     * MyIdleHandler sets this before startMsg and endMsg clears it, so it marks the running
     * message as an idle handler call.
     */
    private var isIdleMsg = false
    @Volatile
    private var hasInit = false
    @Volatile
    private var msgRunning = false
    /**
     * 0 for a normal message and 2 for an idle handler; block reports pass 1 directly instead.
     */
    private var msgType = 0

    /**
     * Starts monitoring on first use; a listener already present is not added twice.
     */
    fun addListener(listener: IMessageListener) {
        if (!hasInit) {
            start()
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: IMessageListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    private fun onMessage(
        logContent: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        costTime: Long,
        beginTime: Long,
        stackTrace: List<StackTraceData>?
    ) {
        if (listeners.isEmpty()) {
            return
        }
        // The catch is inside the loop, so a throwing listener does not stop delivery to the
        // remaining listeners for this message.
        for (iMessageListener in listeners) {
            try {
                iMessageListener.onMessage(
                    logContent,
                    msgType,
                    wallTime,
                    cpuTime,
                    costTime,
                    beginTime,
                    stackTrace ?: emptyList()
                )
            } catch (e: Throwable) {
                MatrixLog.e(TAG, e.message)
            }
        }
    }

    private val looperListener = object: ILooperListener {
        override fun isValid(): Boolean {
            return true
        }

        override fun onDispatchBegin(log: String?, begin: Long) {
            startMsg(log, begin)
        }

        override fun onDispatchEnd(log: String?, begin: Long, end: Long) {
            // The cost passed on is end minus begin, so begin 100 and end 350 give 250.
            endMsg(end - begin, begin)
        }
    }

    fun start() {
        if (hasInit)
            return
        else
            hasInit = true
        val handlerThread = MatrixHandlerThread.getNewHandlerThread("Stacktrace", Thread.NORM_PRIORITY)
        stackTraceHandler = Handler(handlerThread.looper)
        // detectIdleHandler runs on the new thread, so it takes the main queue's lock from there.
        stackTraceHandler!!.post {
            detectIdleHandler()
        }
        LooperMonitor.register(looperListener)
    }

    /**
     * Samples the main thread and keeps at most 21 samples by dropping the oldest once more than
     * 20 are held. It then reposts itself, so it repeats every 300 ms until endMsg cancels it.
     */
    private val stackFetcher = Runnable {
        val stack = StackUtil.getStack(Looper.getMainLooper().thread.stackTrace)
        if (listStackTrace.size > 20) {
            listStackTrace.poll()
        }
        val curTime = System.currentTimeMillis()
        listStackTrace.offer(
            StackTraceData(
                stack,
                curTime
            )
        )
        fetchStacks()
    }

    private fun startMsg(log: String?, begin: Long) {
        logContent = log
        beginTime = begin
        msgType = 0
        if (isIdleMsg) {
            // message run by an idle handler
            msgType = 2
        }
        // Samples from the previous message must not carry over into this one.
        listStackTrace.clear()
        msgRunning = true
        fetchStacks()
        fetchBlockMsg()
    }

    /**
     * Reports a still-running message with its cost so far; a message lasting 2500 ms gets reports
     * near 1000 and 2000 ms.
     */
    private val blockMsgFetcher = Runnable {
        val wallTime = TimeUtil.getWallDuration()
        val cpuTime = TimeUtil.getCpuDuration()
        val costTime = System.currentTimeMillis() - beginTime
        val stacks = listStackTrace.toList()
        // message still running after DEFAULT_CHECK_BLOCK_TIME
        onMessage(logContent, 1, wallTime, cpuTime, costTime, beginTime, stacks)
        // This lock pairs with the one in endMsg, so the check cannot be reposted after endMsg has
        // cancelled it.
        synchronized(this@MessageOp) {
            if (msgRunning) {
                fetchBlockMsg()
            }
        }
    }

    private fun fetchStacks() {
        stackTraceHandler?.removeCallbacks(stackFetcher)
        stackTraceHandler?.postDelayed(
            stackFetcher,
            DEFAULT_CHECK_ANR_TIME
        )
    }

    private fun fetchBlockMsg() {
        stackTraceHandler?.removeCallbacks(blockMsgFetcher)
        stackTraceHandler?.postDelayed(
            blockMsgFetcher,
            DEFAULT_CHECK_BLOCK_TIME
        )
    }

    private fun endMsg(costTime: Long, beginTime: Long) {
        val wallTime = TimeUtil.getWallDuration()
        val cpuTime = TimeUtil.getCpuDuration()
        msgType = 0
        if (isIdleMsg) {
            // message run by an idle handler
            msgType = 2
        }
        val stacks = listStackTrace.toList()

        // An idle handler that took 0 ms is not reported.
        if (!isIdleMsg || costTime != 0L) {
            onMessage(logContent, msgType, wallTime, cpuTime, costTime, beginTime, stacks)
        }
        isIdleMsg = false
        stackTraceHandler?.removeCallbacks(stackFetcher)
        synchronized(this) {
            msgRunning = false
            stackTraceHandler?.removeCallbacks(blockMsgFetcher)
        }
        listStackTrace.clear()
    }

    /**
     * Only unregisters the looper listener.
     */
    fun stop() {
        LooperMonitor.unregister(looperListener)
    }

    // Replaces the main queue's idle handler list and wraps every added handler in a MyIdleHandler.
    class MyArrayList<T> : ArrayList<Any?>() {
        /**
         * Maps each original idle handler to its wrapper, so removing the original removes the
         * wrapper from the list.
         */
        var map: MutableMap<MessageQueue.IdleHandler, MyIdleHandler> =
            HashMap()

        /**
         * Wraps idle handlers as they are added, so the queue calls MyIdleHandler instead of the
         * original.
         */
        override fun add(element: Any?): Boolean {
            if (element is MessageQueue.IdleHandler) {
                val iHandler: MyIdleHandler = MyIdleHandler(element)
                map[element] = iHandler
                return super.add(iHandler)
            }
            return super.add(element)
        }

        override fun removeAt(index: Int): Any? {
            return super.removeAt(index)
        }

        /**
         * Accepts either a wrapper or the original handler; anything not in the map falls through
         * to a plain remove.
         */
        override fun remove(element: Any?): Boolean {
            if (element is MyIdleHandler) {
                val idleHandler = element.idleHandler
                map.remove(idleHandler)
                return super.remove(element)
            } else {
                val iHandler = map.remove(element)
                return if (iHandler != null) {
                    super.remove(iHandler)
                } else {
                    super.remove(element)
                }
            }
        }

        override val size: Int get() = super.size
    }

    class MyIdleHandler(val idleHandler: MessageQueue.IdleHandler) : MessageQueue.IdleHandler {
        /**
         * Runs the wrapped handler between startMsg and endMsg with isIdleMsg set. Its return
         * value goes back to the queue unchanged, and that value decides whether the handler stays
         * registered.
         */
        override fun queueIdle(): Boolean {
            TimeUtil.msgStart()
            isIdleMsg = true
            val startTime = System.currentTimeMillis()
            startMsg("idle", startTime)
            val result = idleHandler.queueIdle()
            endMsg(System.currentTimeMillis() - startTime, startTime)
            return result
        }
    }

    /**
     * Replaces the private mIdleHandlers list by reflection under the queue's lock, copying each
     * existing handler through MyArrayList.add so it gets wrapped. Any failure is only logged.
     */
    private fun detectIdleHandler() {
        try {
            val queue = Looper.getMainLooper().queue
            val field = MessageQueue::class.java.getDeclaredField("mIdleHandlers")
            field.isAccessible = true
            synchronized(queue) {
                val orig = field[queue] as List<MessageQueue.IdleHandler>
                val list =
                    MyArrayList<Any?>()
                for (idleHandler in orig) {
                    if (idleHandler is MessageQueue.IdleHandler) {
                        list.add(idleHandler)
                    } else if (idleHandler is MyIdleHandler) {
                        list.add(idleHandler.idleHandler)
                    }
                }
                field[queue] = list
            }
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "reflect idle handler error = ${e.message}")
        }
    }

    val TAG = "Matrix.MessageOp"
}
