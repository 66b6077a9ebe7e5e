/*
 * Watches main-thread message callbacks and the activity stack to detect jank around ad pages,
 * reports what it finds as events, and can close ad activities or strip ad views from the reader
 * page. start() creates a background handler, registers a lifecycle listener that keeps weak
 * activity references in creation order, and registers a message listener once server config has
 * loaded. Each message callback is posted to the background handler. There, long messages go
 * through reportBlockMessage, and messages whose type is not 1 feed a ten-second window in
 * recordMessage. finishAdActivities clears that window. It then closes ad activities from the top
 * of the stack on the main thread, or removes ad views when the reader page is on top.
 */
package com.cd.ads

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.app.IOnAppStatusChangedListener
import com.tormelin.shennong.config.IMatrixConfigListener
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.utils.AppInfoUtils
import com.tencent.matrix.trace.core.MatrixHandler
import com.tencent.matrix.trace.core.MessageOp
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.listeners.IMessageListener
import com.tencent.matrix.trace.util.AppUtil
import com.tencent.matrix.util.GsonHelper
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog
import message.MessageRecord
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * 广告页面卡顿监测：记录Activity栈与主线程消息，按服务器配置的阈值上报卡顿消息，
 * 并提供关闭广告页面、移除阅读页内广告View的逻辑。
 */
internal object AdsCanary {

    private const val TAG = "Matrix.AdsCanary"

    /**
     * Every event this object sends through reportEvent uses this type; the "subtype" entry tells
     * the kinds apart.
     */
    private const val ANR_TRACE_TYPE = "anrTrace"
    private const val SUBTYPE_ENTER_AD_PAGE = "enterAdPage"
    private const val SUBTYPE_CHECK_AND_FINISH_AD = "checkAndFinishAd"
    private const val SUBTYPE_DENSE_MESSAGE = "denseMessage"
    private const val SUBTYPE_BLOCK_MESSAGE = "blockMessage"
    private const val SUBTYPE_BLOCK_SERVICE = "blockService"
    private const val SUBTYPE_BLOCK_RECEIVER = "blockReceiver"
    private const val SUBTYPE_MANY_MESSAGES = "manyMessages"

    /**
     * This name is also a key in fullscreenActivityNames, so isAdActivity is true for it.
     * finishAdActivities checks it first, and for this page it removes ad views instead of
     * finishing the activity.
     */
    private const val READER_ACTIVITY_NAME = "com.tormelin.bookread.text.TextViewerActivity"

    /**
     * Every created activity is appended while adsDuration is not 0, and it is removed again on
     * destroy. The last entry is treated as the top, which means the most recently created
     * activity that is still listed. Weak references keep finished activities collectable, so
     * get() can return null.
     */
    private val activityList = LinkedList<WeakReference<Activity>>()

    //是否启动了
    private var started: Boolean = false

    /**
     * Stays null until start(). Every handler?.post before that silently drops its work.
     */
    private var handler: Handler? = null

    /**
     * Used in reportBlockMessage as both the msgTimeout bound (negated) and the minimum duration,
     * in milliseconds, for a blockMessage subtype.
     */
    private const val STATUS_FILTER_DIFFERENCE: Long = 8000

    /**
     * Cleared when an ad page is entered and when finishAdActivities handles the reader page.
     */
    @Volatile
    private var idle = true

    /**
     * Window of recent messages filled by recordMessage. Both recordMessage and finishAdActivities
     * empty it.
     */
    private val messageRecords = LinkedList<MessageRecord>()
    private var messageCount: Long = 0
    /**
     * Counts consecutive ten-second windows that held more than 1800 records. It resets to 0 on a
     * quieter window or on a CPU-time reset.
     */
    private var manyMessagesCount = 0
    /**
     * Despite its name, this sums the cpuTime of the records in the current window. Reaching 1100
     * discards the window.
     */
    private var totalDuration: Long = 0
    /**
     * Defaults to 8000 ms and can be replaced through setMessageTimeout.
     */
    private var messageTimeout: Long = 8000

    /**
     * Shared by both branches of finishAdActivities, so at most one checkAndFinishAd report is
     * produced per 3000 ms.
     */
    private var lastCheckTime: Long = 0
    /**
     * True from an accepted onEnterAdPage until reportAppInfo has run on the handler thread.
     */
    private var isEnterPending = false
    /**
     * Time of the last accepted ad-page entry. It is appended to appInfo as "|time=".
     */
    private var lastTriggerTime: Long = 0
    private var appInfo: String? = null

    /**
     * Returns null both for an empty list and for a top reference whose activity has been
     * collected.
     */
    private fun getTopActivity(): Activity? {
        if (activityList.isEmpty()) return null
        return activityList[activityList.size - 1].get()
    }


    /**
     * Called once from start(), either directly or from the config onLoaded callback. The listener
     * only posts work to the background handler.
     */
    private fun addMessageListener() {
        MatrixLog.i(TAG, "monitorMessage  --> ")
        MessageOp.addListener(object : IMessageListener {
            override fun onMessage(
                content: String?,
                msgType: Int,
                wallTime: Long,
                cpuTime: Long,
                duration: Long,
                timestamp: Long,
                stack: List<StackTraceData>
            ) {
                // A non-positive adsDuration turns off all message handling. The lifecycle
                // listener skips only when the value is exactly 0.
                if (SnServerConfig.adsDuration <= 0) return
                // Only messages over 5000 ms are candidates. shouldReportBlock then applies the
                // server thresholds; for example, 6000 ms is reported only if msgLimitTime is
                // below 6000.
                if (duration > 5000) {
                    handler?.post {
                        reportBlockMessage(
                            content,
                            msgType,
                            wallTime,
                            cpuTime,
                            duration,
                            stack
                        )
                    }
                }


                // Type-1 messages can still be reported as blocks above, but they never enter the
                // recordMessage window.
                if (msgType != 1) {
                    handler?.post {
                        recordMessage(msgType, wallTime, cpuTime, duration, timestamp)
                    }
                }

            }

            private fun finishOnMessage(
                wallTime: Long,
                cpuTime: Long,
                duration: Long,
                msgType: Int
            ) {
                if (idle) return

                if (isTopActivityAdPage()) {
                    idle = true
                    finishAdActivities(
                        true,
                        cpuTime.toInt(),
                        duration.toInt(),
                        wallTime.toInt(),
                        msgType
                    )
                } else {
                    idle = true
                }
            }

            private fun runDoAction(doAction: () -> Unit) {
                try {
                    doAction()
                } catch (e: Throwable) {
                    MatrixLog.e(TAG, "onMessage::doAction  --->  ${e.message}")
                }
            }

            private fun doAction(
                wallTime: Long,
                msgType: Int,
                cpuTime: Long,
                duration: Long,
                adsDuration: Int
            ) {
                if (isTopActivityAdPage().not()) {
                    idle = true
                    return
                }
                if (messageRecords.isNotEmpty() && messageRecords.last().msgType == 1) {
                    messageRecords.removeLast()
                }

                val timestamp = System.currentTimeMillis()
                val record = MessageRecord(wallTime, msgType, cpuTime, duration, timestamp)
                messageRecords.add(record)
                val currentMessageCount = messageRecords.size

                if ((currentMessageCount < 100 || currentMessageCount < messageCount + 100) && duration < 500) {
                    return
                }
                var index = -1
                val expiredTime = timestamp - messageTimeout
                for (i in 0 until currentMessageCount) {
                    val r = messageRecords[i]
                    if (r.timestamp < expiredTime) {
                        index = i
                    } else {
                        break
                    }
                }
                if (index != -1) {
                    val elements = messageRecords.subList(0, index).toList()
                    messageRecords.removeAll(elements)
                }
                messageCount = messageRecords.size.toLong()

                if (messageRecords.isEmpty()) return

                var totalCpuTime = 0
                var totalDuration = 0
                var totalWallTime = 0
                for (r in messageRecords) {
                    if (r.cpuTime > 0)
                        totalCpuTime += r.cpuTime.toInt()
                    if (r.duration < 20000)
                        totalDuration += r.duration.toInt()
                    totalWallTime += r.wallTime.toInt()
                }
                if (ApmManager.getInstance().isDebug) {
                    MatrixLog.i(
                        TAG, "onMessage" +
                                "  --->  index: $index" +
                                ", currentMessageCount: $messageCount" +
                                ", adsDuration: $adsDuration" +
                                ", totalCpuTime:$totalCpuTime" +
                                ", totalDuration : $totalDuration"
                    )
                }
                val needUsedTime = totalDuration - totalCpuTime
                if (needUsedTime >= adsDuration || totalCpuTime >= adsDuration) {
                    idle = true

                    finishAdActivities(
                        false,
                        totalCpuTime,
                        totalDuration,
                        totalWallTime,
                        msgType
                    )
                }
            }

        })

    }

    /**
     * Needs "reportMsgStatus" to be the Int 1 and "msgLimitTime" to be an Int strictly below the
     * duration. A missing or non-Int value gives false. For example, with a limit of 5000, a
     * duration of 5000 gives false and 5001 gives true.
     */
    private fun shouldReportBlock(duration: Long): Boolean {
        var shouldReport =
            (SnServerConfig.getConfigByKey("reportMsgStatus") as? Int)?.toInt() == 1
        if (shouldReport) {
            val limitDuration = SnServerConfig.getConfigByKey("msgLimitTime") as? Int
            shouldReport = limitDuration != null && limitDuration < duration
        }
        return shouldReport
    }

    /**
     * 打印当前Activity栈结构
     */
    private fun printActivities() {
        // Debug builds only. Entries are logged from top to bottom, and collected references are
        // skipped.
        if (!ApmManager.getInstance().isDebug) return

        if (activityList.isEmpty()) return

        val size = activityList.size
        MatrixLog.i(TAG, "printActivitys  --> mActivityList.size : $size")
        val i = size - 1
        for (j in i downTo 0) {
            val weakActivity = activityList[j]
            weakActivity.get()?.let {
                MatrixLog.i(TAG, "$j  --> ${it::class.java.name}")
            }
        }
    }

    /**
     * Searches from the top down and removes only the first entry pointing at this activity.
     * Entries whose activity was already collected can never match here, so they stay in the list.
     */
    private fun removeActivity(activity: Activity) {
        if (activityList.isEmpty()) return
        val size = activityList.size
        val i = size - 1
        for (j in i downTo 0) {
            val weakActivity = activityList[j]
            if (weakActivity.get() == activity) {
                activityList.remove(weakActivity)
                return
            }
        }
    }

    /**
     * 上传 服务器，进行通知
     */
    private fun reportBlockMessage(
        content: String?,
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        stack: List<StackTraceData>
    ) {

        if (shouldReportBlock(duration)) {
            // The value is attached to the report and, for type-1 messages, also selects the
            // blockMessage case below.
            val msgTimeout = AppInfoUtils.getBlockMessageTimeout()

            val dataMap = HashMap<String, Any?>()
            val sessionId = ApmManager.getInstance().sessionId
            val anrHappenInfo: String = SnServerConfig.anrHappenInfo
            // Session id, server ANR info and the foreground flag are packed into one
            // pipe-separated string after the message content.
            dataMap["content"] =
                "$content | seesionId=$sessionId | anrInfo=$anrHappenInfo |isForeground=${SnNetworHelper.isForeground()}"
            dataMap["msgType"] = msgType
            dataMap["wallTime"] = wallTime
            dataMap["cpuTime"] = cpuTime
            dataMap["stack"] = GsonHelper.toJson(stack)
            dataMap["duration"] = duration
            dataMap["appInfo"] = AppUtil.getAppInfo(ApmManager.getInstance().context)
            dataMap["adPage"] = SnNetworHelper.getActivities()
            dataMap["timestamp"] = System.currentTimeMillis()
            dataMap["msgTimeout"] = msgTimeout

            // Only type-1 messages get a specific subtype. The content text is matched against
            // ActivityThread markers, and the limit depends on the server's foreground flags: a
            // service-marked message needs more than 18000 ms in the foreground case and more than
            // 198000 ms otherwise.
            if (msgType == 1) {
                if (content != null && content.contains("android.app.ActivityThread") &&
                    (content.contains("null: 114") || content.contains("null: 115"))
                ) {
                    if (SnServerConfig.isForegroundService) {
                        if (duration > 18000) {
                            dataMap["subtype"] = SUBTYPE_BLOCK_SERVICE
                        }
                    } else {
                        if (duration > 198000) {
                            dataMap["subtype"] = SUBTYPE_BLOCK_SERVICE
                        }
                    }
                } else if (content != null && content.contains("android.app.ActivityThread") &&
                    (content.contains("null: 113") || content.contains("android.app.LoadedApk\$ReceiverDispatcher\$Args"))
                ) {
                    if (SnServerConfig.isForegroundReceiver) {
                        if (duration > 8900) {
                            dataMap["subtype"] = SUBTYPE_BLOCK_RECEIVER
                        }
                    } else {
                        if (duration > 58000) {
                            dataMap["subtype"] = SUBTYPE_BLOCK_RECEIVER
                        }
                    }
                } else if (msgTimeout < -STATUS_FILTER_DIFFERENCE) {
                    if (duration > STATUS_FILTER_DIFFERENCE) {
                        dataMap["subtype"] = SUBTYPE_BLOCK_MESSAGE
                    }
                }
            }
            // Every report without a matched subtype, including all non-type-1 messages and type-1
            // messages under their limit, is labelled denseMessage. For example, a 10000 ms
            // service message with the foreground flag becomes denseMessage.
            if (!dataMap.containsKey("subtype")) {
                dataMap["subtype"] = SUBTYPE_DENSE_MESSAGE
            }

            ApmManager.getInstance().reportEvent(ANR_TRACE_TYPE, dataMap)
        }

    }

    private fun onAdActivityStart() {
        idle = false
        MatrixLog.i(TAG, "startAdActivity  --->")
    }

    /**
     * Depth-first walk over ViewGroup children only, so an ad view that is not a ViewGroup is
     * never found. A matched child must be visible and have non-zero size, and it is not descended
     * into. Removal is posted to the main handler, so childCount and the indices stay valid during
     * the loop.
     */
    private fun removeAdViews(viewGroup: ViewGroup?) {
        viewGroup?.let {

            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    if (isAdView(child::class.java.name) &&
                        child.visibility == View.VISIBLE &&
                        child.width > 0 &&
                        child.height > 0
                    ) {
                        MatrixLog.i(
                            TAG,
                            "traversalView  --> has find a AdView : ${child::class.java.name}"
                        )
                        val parent = child.parent
                        if (parent is ViewGroup) {
                            MatrixHandlerThread.getDefaultMainHandler().post {
                                removeAdView(parent, child)
                            }
                        }
                        continue
                    }

                    removeAdViews(child)
                }
            }
        }
    }

    /**
     * Runs only when the server value "cancelMessageStatus" is the Int 1. Any throwable from the
     * cancel call is logged and swallowed.
     */
    private fun cancelPendingMessages() {
        val cancelMessageStatus =
            SnServerConfig.getConfigByKey("cancelMessageStatus") as? Int
        if (cancelMessageStatus == 1) {
            try {
                MatrixHandler.cancelMessage()
            } catch (e: Throwable) {
                MatrixLog.i(TAG, "cancelMessage  --> ${e.message}")
            }
        }
    }


    /**
     * Runs on the background handler. The window ends once its first record is 10000 ms old, or
     * earlier when the summed cpuTime reaches 1100. For example, records with cpuTime 400, 400 and
     * 300 clear the window on the third record without reporting.
     */
    private fun recordMessage(
        msgType: Int,
        wallTime: Long,
        cpuTime: Long,
        duration: Long,
        timestamp: Long
    ) {
        totalDuration += cpuTime
        if (totalDuration >= 1100) {
            messageRecords.clear()
            manyMessagesCount = 0
            totalDuration = 0
            return
        }

        val record = MessageRecord(wallTime, msgType, cpuTime, duration, timestamp)
        messageRecords.add(record)

        val currentTime = System.currentTimeMillis()
        // first() cannot fail here because a record was just added.
        if (currentTime - messageRecords.first().timestamp < 10000) return

        // More than 1800 records in one window raises the counter. The third consecutive busy
        // window reports, and so does every busy window after it until a quiet window resets the
        // counter. For example, 2000 records per window for four windows gives two reports.
        if (messageRecords.size > 1800) {
            manyMessagesCount++
            if (manyMessagesCount >= 3) {
                val dataMap = HashMap<String, Any?>()
                val sessionId = ApmManager.getInstance().sessionId
                val anrHappenInfo: String =
                    SnServerConfig.anrHappenInfo
                dataMap["content"] =
                    "seesionId=$sessionId | anrInfo=$anrHappenInfo |isForeground=${SnNetworHelper.isForeground()}"
                dataMap["msgType"] = msgType
                dataMap["wallTime"] = wallTime
                dataMap["cpuTime"] = cpuTime
                // No stack is attached for this subtype, and msgTimeout is fixed at 0.
                dataMap["stack"] = ""
                dataMap["duration"] = duration
                dataMap["appInfo"] = AppUtil.getAppInfo(ApmManager.getInstance().context)
                dataMap["adPage"] = SnNetworHelper.getActivities()
                dataMap["timestamp"] = System.currentTimeMillis()
                dataMap["msgTimeout"] = 0
                if (!dataMap.containsKey("subtype")) {
                    dataMap["subtype"] = SUBTYPE_MANY_MESSAGES
                }
                ApmManager.getInstance().reportEvent(ANR_TRACE_TYPE, dataMap)
            }
        } else {
            manyMessagesCount = 0
        }
        // Each completed window, reported or not, starts fresh.
        messageRecords.clear()
        totalDuration = 0
    }

    /**
     * Debounces entries: an entry is ignored within 3000 ms of the last accepted one, or while the
     * previous report is still queued. For example, two ad activities created 1000 ms apart
     * produce one enterAdPage event.
     */
    private fun onEnterAdPage() {
        if (System.currentTimeMillis() - lastTriggerTime < 3000 || isEnterPending)
            return
        isEnterPending = true
        lastTriggerTime = System.currentTimeMillis()

        // idle is cleared synchronously, before the report is posted to the handler.
        onAdActivityStart()

        handler?.post {
            reportAppInfo()
        }
    }

    /**
     * Runs on the background handler. Clearing isEnterPending here means the next entry is
     * accepted only after this has run and 3000 ms have passed.
     */
    private fun reportAppInfo() {
        appInfo = AppUtil.getAppInfo(ApmManager.getInstance().context)
        appInfo += "|time=$lastTriggerTime"
        isEnterPending = false
        MatrixLog.i(
            TAG,
            "fetchAppInfo  --> $appInfo"
        )

        // The same string, tagged with the trigger time, is handed to ApmManager and sent in the
        // enterAdPage event.
        ApmManager.getInstance().setAppInfo(appInfo)

        val dataMap = HashMap<String, Any?>()
        dataMap["appInfo"] = appInfo.toString()
        dataMap["adPage"] = SnNetworHelper.getActivities()
        dataMap["subtype"] = SUBTYPE_ENTER_AD_PAGE
        dataMap["timestamp"] = System.currentTimeMillis()
        dataMap["status"] = 0
        ApmManager.getInstance().reportEvent(ANR_TRACE_TYPE, dataMap)
    }

    /**
     * Non-reader form of the checkAndFinishAd event. It runs 1000 ms after finishing starts, so
     * adPage shows the activities before and after, joined by " -> ".
     */
    private fun reportCheckAndFinish(
        beforePages: String,
        cpuTime: Int,
        duration: Int,
        wallTime: Int,
        msgType: Int,
        isOneMsg: Boolean
    ) {
        val dataMap = HashMap<String, Any?>()
        dataMap["appInfo"] = AppUtil.getAppInfo(ApmManager.getInstance().context)
        dataMap["adPage"] = beforePages + " -> " + SnNetworHelper.getActivities()
        dataMap["subtype"] = SUBTYPE_CHECK_AND_FINISH_AD
        val sessionId = ApmManager.getInstance().sessionId
        val anrHappenInfo: String = SnServerConfig.anrHappenInfo
        dataMap["content"] = "seesionId=$sessionId | anrInfo=$anrHappenInfo"
        dataMap["timestamp"] = System.currentTimeMillis()
        dataMap["status"] = 0
        dataMap["cpuTime"] = cpuTime
        dataMap["duration"] = duration
        dataMap["wallTime"] = wallTime
        dataMap["msgType"] = msgType
        dataMap["isOneMsg"] = isOneMsg
        dataMap["isReaderPage"] = 0
        dataMap["msgTimeout"] = AppInfoUtils.getBlockMessageTimeout()
        ApmManager.getInstance().reportEvent(ANR_TRACE_TYPE, dataMap)
    }

    /**
     * The loop range covers only the last entry. A collected top activity gives false, and the
     * reader page counts as an ad page because it is in the map.
     */
    fun isTopActivityAdPage(): Boolean {
        if (activityList.isEmpty()) return false
        val i = activityList.size - 1
        for (j in i downTo i) {
            val weakActivity = activityList[j]
            val activity = weakActivity.get() ?: return false
            if (isAdActivity(activity::class.java.name)) {
                return true
            }
        }
        return false
    }

    /**
     * The started flag makes repeated calls return early. The handler is created before any
     * listener that posts to it is registered.
     */
    fun start() {
        if (started)
            return

        started = true
        MatrixLog.setIsDebug(ApmManager.getInstance().isDebug)
        MatrixLog.i(TAG, "start  --> ")
        AppUtil.isDebug = ApmManager.getInstance().isDebug

        // Every background work item in this object runs on this thread.
        val handlerThread = MatrixHandlerThread.getNewHandlerThread("adsHandler", 5)
        handler = Handler(handlerThread.looper)

        SnNetworHelper.addAppStatusListener(AppStatusListener())

        val isLoaded = SnServerConfig.isConfigLoaded
        MatrixLog.i(TAG, "start  --> isConfigLoaded : $isLoaded")
        // The message listener waits until server config exists, because its thresholds come from
        // SnServerConfig.
        if (isLoaded) {
            addMessageListener()
            AdsControl.loadLastReduceData()
        } else {
            SnServerConfig.addListener(object : IMatrixConfigListener {
                override fun onLoaded() {
                    MatrixLog.i(TAG, "start  --> onLoaded")
                    addMessageListener()
                    AdsControl.loadLastReduceData()
                }

                override fun onChanged() {

                }
            })
        }

        // Started last, after the status listener has been added.
        SnNetworHelper.start()
    }

    /**
     * 关闭栈顶的广告页面；栈顶为阅读页时，移除其中的广告View。
     */
    fun finishAdActivities(
        isOneMsg: Boolean,
        cpuTime: Int,
        duration: Int,
        wallTime: Int,
        msgType: Int
    ): Boolean {
        // The return value is false only when no report-worthy stack exists or when a collected
        // reference is reached while finishing; otherwise it is true.
        MatrixLog.i(TAG, "finishAdActivitys  --> ")
        // The message window is dropped first, so the activity that is closing does not count
        // towards the next burst.
        messageRecords.clear()
        messageCount = 0
        val currentTime = System.currentTimeMillis()
        cancelPendingMessages()

        val topActivity = getTopActivity()

        // When the reader page is on top, it is kept. Its ad views are removed, a throttled report
        // with isReaderPage 1 is sent, and the method returns true without finishing anything.
        if (TextUtils.equals(READER_ACTIVITY_NAME, topActivity?.javaClass?.name)) {
            if (currentTime - lastCheckTime >= 3000) {
                lastCheckTime = currentTime

                val dataMap = HashMap<String, Any?>()
                dataMap["appInfo"] = AppUtil.getAppInfo(ApmManager.getInstance().context)
                dataMap["adPage"] = SnNetworHelper.getActivities()
                dataMap["subtype"] = SUBTYPE_CHECK_AND_FINISH_AD
                dataMap["timestamp"] = System.currentTimeMillis()
                val sessionId = ApmManager.getInstance().sessionId
                val anrHappenInfo: String =
                    SnServerConfig.anrHappenInfo
                dataMap["content"] = "seesionId=$sessionId | anrInfo=$anrHappenInfo"
                dataMap["status"] = 0
                dataMap["cpuTime"] = cpuTime
                dataMap["duration"] = duration
                dataMap["wallTime"] = wallTime
                dataMap["msgType"] = msgType
                dataMap["isOneMsg"] = isOneMsg
                dataMap["isReaderPage"] = 1
                dataMap["msgTimeout"] = AppInfoUtils.getBlockMessageTimeout()
                ApmManager.getInstance().reportEvent(ANR_TRACE_TYPE, dataMap)
            }

            MatrixLog.i(TAG, "finishAdActivitys  --> TextViewerActivity")
            idle = false

            try {
                var viewGroup: ViewGroup? = null
                // The search starts at the window's content view, so views outside
                // android.R.id.content are not searched.
                topActivity?.window?.decorView
                    ?.findViewById<ViewGroup>(android.R.id.content)?.run {
                        viewGroup = this
                    }
                removeAdViews(viewGroup)
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "finishAdActivitys  --->  ${e.message}")
            }
            return true
        }

        // With isOneMsg true and an empty list, the method continues and returns true without
        // finishing anything.
        if (!isOneMsg && activityList.isEmpty()) {
            return false
        }

        // The activity list is captured now, and the report is sent 1000 ms later for comparison.
        if (currentTime - lastCheckTime >= 3000) {
            lastCheckTime = currentTime
            val beforePagesAfter = SnNetworHelper.getActivities()
            handler?.postDelayed({
                reportCheckAndFinish(beforePagesAfter, cpuTime, duration, wallTime, msgType, isOneMsg)
            }, 1000)
        }

        try {
            // Finishes consecutive ad activities from the top and stops at the first non-ad
            // activity or at the reader page, returning true in either case. For example, a stack
            // of Main, AdA, AdB finishes AdB and then AdA, then stops at Main.
            for (i in activityList.size - 1 downTo 0) {
                val weakActivity = activityList[i]
                // A collected reference stops the walk with false. Activities already posted for
                // finishing still finish.
                val activity = weakActivity.get() ?: return false
                if (!isAdActivity(activity::class.java.name))
                    return true
                if (TextUtils.equals(READER_ACTIVITY_NAME, activity::class.java.name))
                    return true
                MatrixLog.i(TAG, "finishAdActivitys  --> ${activity::class.java.name}")
                // finish() is posted to the main thread. The list entry stays until
                // onActivityDestroyed removes it.
                MatrixHandlerThread.getDefaultMainHandler().post {
                    finishActivity(activity)
                }
            }
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "finishAdActivitys  --->  ${e.message}")
        }

        return true
    }

    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

    /**
     * The caller checks that the parent is a ViewGroup before posting, so the cast holds.
     */
    private fun removeAdView(viewGroupParent: ViewParent, childVG: View) {
        (viewGroupParent as ViewGroup).removeView(childVG)
    }


    /**
     * Exact class-name match, so subclasses of a listed activity are not recognised.
     */
    fun isAdActivity(activityName: String) =
        fullscreenActivityNames.containsKey(activityName)

    /**
     * Exact class-name match, used by removeAdViews.
     */
    fun isAdView(viewName: String) =
        adViewNames.containsKey(viewName)


    fun logMessage(msg: String) = MatrixLog.i(TAG, msg)

    /**
     * The action is dropped if start() has not run yet.
     */
    fun postToHandler(action: Runnable) {
        handler?.post(action)
    }

    fun postDelayedToHandler(action: Runnable, delayMillis: Long) {
        handler?.postDelayed(action, delayMillis)
    }

    /**
     * Stored in the messageTimeout field.
     */
    fun setMessageTimeout(millis: Long) {
        this.messageTimeout = millis
    }

    /**
     * Returns this so calls can be chained. New names affect top-page checks and which activities
     * finishAdActivities closes.
     */
    fun addAdActivity(activityName: String): AdsCanary {
        fullscreenActivityNames[activityName] = true
        return this
    }

    fun addAdView(viewName: String): AdsCanary {
        adViewNames[viewName] = true
        return this
    }


    //全屏广告和需要监听的Activity记录
    private val fullscreenActivityNames = mutableMapOf(
        READER_ACTIVITY_NAME to true,
        "com.tormelin.advertise.AdvertiseAttachActivity" to true,
        "com.tormelin.advertise.AdvertiseRewardLoadActivity" to true,
        //vungle
        "com.vungle.ads.internal.ui.VungleActivity" to true,
        "com.vungle.warren.ui.VungleActivity" to true,
        "com.google.android.gms.ads.AdActivity" to true,
        //audience network
        "com.facebook.ads.AudienceNetworkActivity" to true,
        //unity
        "com.unity3d.services.ads.adunit.AdUnitActivity" to true,
        "com.unity3d.services.ads.adunit.AdUnitTransparentActivity" to true,
        "com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity" to true,
        "com.unity3d.services.ads.adunit.AdUnitSoftwareActivity" to true,
        //applovin
        "com.applovin.adview.AppLovinFullscreenActivity" to true,
        "com.applovin.sdk.AppLovinWebViewActivity" to true,
        "com.applovin.adview.AppLovinFullscreenThemedActivity" to true,
        "com.applovin.mediation.hybridAds.MaxHybridMRecAdActivity" to true,
        "com.applovin.mediation.hybridAds.MaxHybridNativeAdActivity" to true
    )

    //广告布局名称记录。过滤广告干扰时使用。在fullscreenActivityNames内的几个Activity中，可以是广告布局
    private val adViewNames = mutableMapOf(
        //adMob
        "com.google.android.gms.ads.AdView" to true,
        "com.google.android.gms.ads.nativead.NativeAdView" to true,
        //applovin
        "com.applovin.mediation.ads.MaxAdView" to true,
        "com.applovin.mediation.nativeAds.MaxNativeAdView" to true
    )




    /**
     * Receives activity lifecycle callbacks after start() registers it.
     */
    private class AppStatusListener : IOnAppStatusChangedListener {
        override fun onForeground(activity: Intent?) {}

        override fun onBackground(activity: Intent?) {}

        // Every created activity is tracked, not only ad activities. An ad activity also triggers
        // onEnterAdPage.
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (SnServerConfig.adsDuration == 0) return
            activity?.let {
                activityList.add(WeakReference(it))
                printActivities()
                if (isAdActivity(it::class.java.name)) {
                    onEnterAdPage()
                }
            }
        }

        // Removes the destroyed activity and, in debug builds, logs the resulting stack.
        override fun onActivityDestroyed(activity: Activity?) {
            if (SnServerConfig.adsDuration == 0) return
            activity?.let {
                removeActivity(it)
                printActivities()
            }

        }
    }


}
