/*
 * Records main-thread message history, ANR reports and slow-method records into a Room database,
 * trims them and uploads them. start() creates a handler thread and posts initDB, which builds the
 * database, trims stored data and tries pending uploads. Most later reads and writes are posted to
 * that single handler, so they run one after another in post order. History messages are buffered
 * in a synchronized list and flushed in batches. On an ANR, messages from 40 s before to 20 s
 * after it are marked so trimming keeps them; an upload sends each ANR with those messages and
 * then deletes them.
 */
package com.tencent.matrix.trace

import android.content.Context
import android.os.Handler
import android.os.Process
import androidx.room.Room
import com.tormelin.shennong.ApmManager
import com.tormelin.shennong.SnNetworHelper
import com.tormelin.shennong.config.SnServerConfig
import com.tormelin.shennong.constant.SnConstants
import com.tormelin.shennong.utils.AppInfoUtils
import com.tencent.matrix.Matrix
import com.tencent.matrix.trace.data.StackTraceData
import com.tencent.matrix.trace.database.AnrInfoData
import com.tencent.matrix.trace.database.EvilMethodData
import com.tencent.matrix.trace.database.HistoryMessageData
import com.tencent.matrix.trace.database.MatrixDataBase
import com.tencent.matrix.trace.listeners.IAnrParameterCallback
import com.tencent.matrix.trace.util.FileUtil
import com.tencent.matrix.trace.util.MessageUtil
import com.tencent.matrix.trace.util.SdkLog
import com.tencent.matrix.util.GsonHelper
import com.tencent.matrix.util.MatrixHandlerThread
import com.tencent.matrix.util.MatrixLog

object DatabaseHelper {

    const val TAG = "Matrix.DatabaseUtil"
    /**
     * saveHistoryMessage flushes the buffer once it holds this many messages.
     */
    const val BATCH_INSERT_MSG_SIZE = 150

    /**
     * Null until start(). Each post goes through dbHandler?., so calls made before start() are
     * dropped silently.
     */
    private var dbHandler: Handler?= null
    /**
     * Assigned once by initDB on the handler thread. Methods reach it through db?., so calls that
     * arrive before it is built do nothing.
     */
    private var db: MatrixDataBase?= null
    /**
     * Set in start() and stored in every history and ANR row written here.
     */
    var myPid = 0
    private var isStarted = false

    /**
     * Wall-clock time of the last history trim; saveHistoryMessage trims again only once more than
     * 180 s have passed since this time.
     */
    @Volatile
    private var lastDeleteHistoryTime = 0L

    /**
     * True while an ANR upload task is queued or running, so further uploadAnrInfo calls are
     * skipped until the posted task clears it.
     */
    @Volatile
    private var uploadingAnrData = false

    /**
     * Same guard for slow-method uploads, cleared after the posted upload task finishes or when
     * the count check bails out.
     */
    @Volatile
    private var uploadingSlowData = false

    /**
     * Lets the first slow-method upload in the process ignore the minimum count threshold.
     */
    private var isFirstLaunch = true

    /**
     * Set by saveAnrInfo2Db and cleared by its 3 s delayed task. While true, new messages are
     * marked, flushed in batches of 5, and no history trimming is done.
     */
    @Volatile
    private var isSavingAnr = false

    /**
     * Returns the current wall-clock time on every read, so callers read it once and keep the
     * value.
     */
    val anrTriggerTime: Long
        //anr被触发时间
        get() = System.currentTimeMillis()

    /**
     * Guarded by synchronizing on the list itself for add, insert and clear, because callers may
     * flush it from other threads.
     */
    private val cacheHistoryMessages: MutableList<HistoryMessageData> = mutableListOf()

    /**
     * Runs on the handler thread during init. Example: 12 ANR rows with a maximum of 10 fetches
     * the 2 excess rows, deletes their files, calls deleteByIds with the last row's id plus one,
     * deletes history up to its record time, and reports the overflow count.
     */
    private fun checkLocalDatas() {
        db?.run {
            try {
                var anrTotalCount = 0
                val anrInfoDao = anrInfoDao()
                anrTotalCount = anrInfoDao.getTotalCount()
                MatrixLog.i(TAG, "checkLocalDatas ----- anrTotalCount : $anrTotalCount")
                if (anrTotalCount > ApmManager.getInstance().getMaxAnrCount()) {
                    val anrDatas = anrInfoDao.getDataByLimit(anrTotalCount - ApmManager.getInstance().getMaxAnrCount())
                    if (anrDatas.isNotEmpty()) {
                        try {
                            val lastData = anrDatas.last()
                            anrDatas.forEach {
                                FileUtil.deleteFileIfExists(it.anrFilepath)
                            }
                            val resultAnr = anrInfoDao.deleteByIds(lastData.id + 1)
                            val resultHis = historyMessageDao().deleteMessagesByTime(lastData.recordTime)
                            MatrixLog.i(TAG, "checkLocalDatas ----- resultAnr : $resultAnr, resultHis : $resultHis")
                        } catch (e: Throwable) {
                            MatrixLog.e(TAG, "checkLocalDatas::delete  ---> error: ${e.message}")
                        }
                    }
                    // The overflow report is sent whenever the count exceeded the maximum, even if
                    // the deletion above threw.
                    SnNetworHelper.reportAdRequest(
                        "anrinfo_ex",
                        "",
                        "anr data count is $anrTotalCount",
                        "",
                        false,
                        0L
                    )
                }
                val historyMessageDao = historyMessageDao()
                val totalCount = historyMessageDao.getTotalCount()
                // return@run leaves only the run block, so checkEvilMethodData below still runs.
                if (totalCount <= 0) {
                    return@run  //无历史记录，不用删除
                }
                try {
                    // With no stored ANR the by-time delete is used with a cutoff of now minus 90
                    // s. Otherwise the unmarked variant is used with the same cutoff, so marked
                    // messages around stored ANRs can survive.
                    if (anrTotalCount == 0) {
                        val deleteResult = historyMessageDao.deleteMessagesByTime(System.currentTimeMillis() - 90 * 1000,)
                        MatrixLog.i(TAG, "checkLocalDatas::deleteMessagesByTime  ---> totalCount: $totalCount, deleteResult : $deleteResult")
                    } else {
                        val deleteResult = historyMessageDao.deleteMessagesUnMarked(System.currentTimeMillis() -  90 * 1000,)
                        MatrixLog.i(TAG, "checkLocalDatas::deleteMessagesUnMarked  ---> totalCount: $totalCount, deleteResult : $deleteResult")
                    }
                } catch (e: Throwable) {
                    MatrixLog.e(TAG, "checkLocalDatas::deleteMessages  ---> error: ${e.message}")
                }
            } catch (e: Throwable) {
                MatrixLog.e(TAG, "checkLocalDatas  ---> error: ${e.message}")
            }
        }
        // Called even when db is null; checkEvilMethodData then does nothing, because its work
        // sits inside db?.apply.
        checkEvilMethodData()
    }

    private fun initDB(context: Context) {
        // Resetting the trim time here stops saveHistoryMessage from trimming again within 180 s
        // of this startup cleanup.
        lastDeleteHistoryTime = System.currentTimeMillis()
        MatrixLog.i(TAG, "initDB ----- ")
        if (db == null) {
            // Built on the handler thread, where Room allows blocking queries. The if keeps
            // processDatabase to the first creation.
            db = Room.databaseBuilder(context, MatrixDataBase::class.java, "cd_matrix_db").build()
            processDatabase()
        }
    }

    private fun processDatabase() {
        MatrixLog.i(TAG, "processDatabase ----- ")
        db?.apply {
            checkLocalDatas()
            // Passing true skips the flush inside uploadAnrInfo. Every buffered add is posted
            // after this task, so the buffer is still empty here.
            uploadAnrInfo(true) //每次启动，都检查下是否有需要上传的anr数据
            // Invoked on the handler thread; its upload work is posted again, so it runs after the
            // ANR upload task queued just above.
            uploadEvilMethodData(this)
        }
    }

    /**
     * When the stored slow-method count exceeds the configured maximum, the posted task deletes
     * every row and reports the count.
     */
    fun checkEvilMethodData() {
        MatrixLog.i(TAG, "checkEvilMethodData ----- ")
        if(!SnServerConfig.isEvilMethodOpen) {
            return
        }
        db?.apply {
            val dbAction = {
                val slowFunData = evilMethodDao()
                var slowTotalCount = slowFunData.getTotalCount()
                MatrixLog.i(TAG, "checkEvilMethodData ----- slowTotalCount : $slowTotalCount")
                if (slowTotalCount > ApmManager.getInstance().getMaxEvilMethodCount()) {
                    slowFunData.deleteAll()
                    SnNetworHelper.reportAdRequest(
                        "evilmethod_ex",
                        "",
                        "evilmethod data count is $slowTotalCount",
                        "",
                        false,
                        0L
                    )
                }
            }
            dbHandler?.post {
                dbAction()
            }
        }
    }

    /**
     * isAsync false runs the insert on the calling thread. Handler tasks use this so buffered
     * messages are in the table before they query or mark them. The buffer is cleared only after a
     * successful insert; on failure the messages stay for the next flush.
     */
    fun flushHistoryMessages(isAsync: Boolean) {
        db?.apply {
            val dbAction = { synchronized(cacheHistoryMessages) {
                if(cacheHistoryMessages.isNotEmpty()) {
                    try {
                        historyMessageDao().insertList(cacheHistoryMessages)
                        cacheHistoryMessages.clear()
                    } catch (e: Throwable) {
                        MatrixLog.e(TAG, "flushHistoryMessages  ---> error: ${e.message}")
                    }
                }

            } }

            if(isAsync) {
                dbHandler?.post {
                    dbAction()
                }
            } else {
                dbAction()
            }

        }
    }

    /**
     * Set to the trigger time of each saved ANR.
     */
    var anrHappenTime = 0L

    fun saveAnrInfo2Db(scene: String?,
        duration: Long,
        beginVssSize: Long,
        isForeground: Boolean,
        systemInfo: String?,
        blockMessages: String?,
        stackTrace: String?,
        anrFile: String?,
        moreAnrParameterCallback: IAnrParameterCallback,
        isSyncSave: Boolean
    ) {
        if (!SnServerConfig.isAnrOpen) {
            return
        }
        // Set before any database work, so messages saved from now on are marked and flushed in
        // small batches.
        isSavingAnr = true
        val time = anrTriggerTime
        anrHappenTime = time
        var lastRowId = 0L
        db?.apply {
            val dbAction = {
                try {
                    // Flushed first so that buffered messages are in the table when the window is
                    // marked; without this they would stay unmarked and could be trimmed.
                    flushHistoryMessages(false)
                    // Marks the window from time - 40 s to time + 20 s with mark 1. Example: an
                    // ANR at 100000 ms marks messages recorded between 60000 and 120000.
                    val updateCount = historyMessageDao().updateMessages(1, time - 40000, time + 20000)
                    val anrInfoData = AnrInfoData(
                        0,
                        scene,
                        myPid,
                        duration,
                        beginVssSize,
                        isForeground,
                        stackTrace,
                        time,
                        systemInfo,
                        "1.0.163",
                        blockMessages,
                        anrFile,
                    )
                    // The returned row id is kept so the extra parameters can be written to this
                    // same row later.
                    lastRowId = anrInfoDao().insert(anrInfoData)
                    if(ApmManager.getInstance().isDebugMode()) {
                        SdkLog.logDataWithTag(anrInfoData, "AnrInfo")
                    }
                    MatrixLog.i(TAG, "saveAnrInfo2Db  updateMessages -> $updateCount, anrId : $lastRowId")
                    // The extra parameters are gathered on the default Matrix handler and appended
                    // to systemInfo after a newline, then written back by row id.
                    moreAnrParameterCallback?.let {
                        MatrixHandlerThread.getDefaultHandler().post {
                            val newSystemInfo = "$systemInfo\n${it.getMoreAnrParameters()}"
                            val updateAnrResult = anrInfoDao().updateAnr(newSystemInfo, lastRowId)
                            MatrixLog.i(TAG, "saveAnrInfo2Db  updateAnr -> $updateAnrResult, anrId : $lastRowId, systemInfo : $newSystemInfo")
                        }
                    }
                } catch (e: Throwable) {
                    Result.failure<Any?>(e)
                }
            }
            // A synchronous save runs on the calling thread. Otherwise it is queued behind earlier
            // handler work.
            if(isSyncSave) {
                dbAction()
            } else {
                dbHandler?.post {
                    dbAction()
                }
            }
        }

        // After 3 s the handler flushes again and re-marks the window, covering messages recorded
        // just after the ANR, then clears isSavingAnr. uploadAnrInfo marks each window once more
        // before it sends.
        dbHandler?.postDelayed({
            flushHistoryMessages(false)
            val updateCount = db?.historyMessageDao()?.updateMessages(1, time - 40000, time + 20000)
            MatrixLog.i(TAG, "saveAnrInfo2Db postDelayed updateMessages -> $updateCount")
            isSavingAnr = false
            if(ApmManager.getInstance().isDebugMode()) {
                val historyMessageList = db?.historyMessageDao()?.getMessages(time - 40000, time + 20000)
                historyMessageList?.apply {
                    SdkLog.logMessagesWithId(historyMessageList, lastRowId)
                }
            }
        }, 3000)
    }

    /**
     * Inserts the record on the handler thread, then tries an upload from that same thread.
     */
    fun saveEvilMethod2Db(costTime: Long, dumpInfo: String) {
        if(!SnServerConfig.isEvilMethodOpen) {
            return
        }
        val recordTime = anrTriggerTime
        db?.apply {
            dbHandler?.post {
                try {
                    val anrInfoData = EvilMethodData(
                        0,
                        costTime,
                        dumpInfo,
                        recordTime,
                    )

                    val result = evilMethodDao().insert(anrInfoData)
                    MatrixLog.i(TAG, "saveEvilMethod2Db -> $result")
                    if(ApmManager.getInstance().isDebugMode()) {
                        SdkLog.logDataWithHourTag(anrInfoData, "EvilMethod")
                    }
                    // this is the database from the enclosing apply, not the posted runnable.
                    uploadEvilMethodData(this)
                } catch (e: Throwable) {
                    Result.failure<Any?>(e)
                }
            }
        }
    }

    /**
     * The message is built on the handler thread and buffered rather than written at once. The
     * buffer flushes in batches, and throttled trimming runs after a flush.
     */
    fun saveHistoryMessage(
        message: String?,
        mark: Int, //message的类型，1 不正常的
        wallTime: Long,
        cpuTime: Long,
        cost: Long,
        beginVss: Long,
        stackTrace: List<StackTraceData>,
    ) {
        if(!SnServerConfig.isAnrOpen) {
            return
        }
        val recordTime = anrTriggerTime
        db?.apply {
            dbHandler?.post {
                try {
                    // For abnormal messages the stored wall time is replaced by the configured
                    // block timeout instead of the measured value.
                    val wallTimeValue = if(mark == 1) AppInfoUtils.getBlockMessageTimeout() else wallTime
                    // An empty stack list is stored as an empty string rather than serialized.
                    val stackJson = if(!stackTrace.isNullOrEmpty()) {
                        GsonHelper.toJson(stackTrace)
                    } else ""

                    val historyMessageData = HistoryMessageData(
                        0,
                        message,
                        mark,
                        wallTimeValue,
                        cpuTime,
                        cost,
                        beginVss,
                        stackJson,
                        recordTime,
                        myPid
                    )
                    if(cost > 1000 || isSavingAnr) { //耗时大于1000或正在保存anr时标记，不删除
                        historyMessageData.mark = 1
                    }
                    cacheHistoryMessages.apply {
                        // Adding and reading the size happen under the lock, so a concurrent flush
                        // cannot clear the list between them.
                        val size = synchronized(this) { add(historyMessageData); size }
                        // Example: a message costing 600 ms flushes immediately. During an ANR
                        // save the fifth buffered message flushes. Otherwise flushing waits for
                        // 150 messages.
                        if(size >= BATCH_INSERT_MSG_SIZE || cost >= 500 || (isSavingAnr && size >= 5)) {
                            flushHistoryMessages(false)
                            // Example: last trim at 1000000 ms and a message at 1200000 gives
                            // 200000 > 180000, so history before 1020000 is trimmed. If ANRs are
                            // stored, only unmarked rows are targeted.
                            if(!isSavingAnr && recordTime - lastDeleteHistoryTime > 180 * 1000) {
                                lastDeleteHistoryTime = recordTime
                                try {
                                    val anrCount = anrInfoDao().getTotalCount()
                                    val deleteResult = if(anrCount > 0) {
                                        historyMessageDao().deleteMessagesUnMarked(recordTime - 180 * 1000)
                                    } else {
                                        historyMessageDao().deleteMessagesByTime(recordTime - 180 * 1000)
                                    }
                                    if(ApmManager.getInstance().isLogEnabled()) {
                                        MatrixLog.i(TAG, "saveHistoryMessage::deleteMessagesUnMarked  ---> anrTotalCount : $anrCount, deleteResult : $deleteResult")
                                    }
                                } catch (e: Throwable) {
                                    MatrixLog.i(TAG, "saveHistoryMessage::deleteMessages  ---> error : ${e.message}")
                                }
                            }
                        }

                    }
                } catch (e: Throwable) {
                    MatrixLog.e(TAG, "saveHistoryMessage  ---> error: ${e.message}")
                }
            }

        }
    }

    /**
     * Repeat calls return at once. The database is built asynchronously, so calls made right after
     * start() can find db still null and do nothing.
     */
    fun start() {
        if(isStarted) {
            return
        }
        isStarted = true
        val thread = MatrixHandlerThread.getNewHandlerThread("dbHandler", 5)
        dbHandler = Handler(thread.looper)
        myPid = Process.myPid()
        dbHandler?.post {
            // The application context is read on the handler thread, just before the database is
            // built.
            val context: Context = Matrix.with().application
            initDB(context)
        }
    }

    /**
     * 上传anrInfo数据
     */
    fun uploadAnrInfo(firstLaunch: Boolean) {
        MatrixLog.d(TAG, "uploadAnrInfo -> firstLaunch : $firstLaunch, uploadingAnrData : $uploadingAnrData, isSupportUpload : ${ApmManager.getInstance().isSupportUpload()}")
        if(!ApmManager.getInstance().isSupportUpload()) { //当前不允许上传，略过
            return
        }
        if(uploadingAnrData) { //正在上传过程中，略过
            return
        }
        // The flag becomes true only when a database exists. It is cleared after the posted task
        // runs, so calls while the task is queued are skipped.
        uploadingAnrData = db != null
        db?.apply {
            val dbAction = {
                try {
                    if(!firstLaunch) {
                        flushHistoryMessages(false)
                    }
                    val anrInfoDao = anrInfoDao()
                    val recordTime = System.currentTimeMillis()
                    val filesToDelete = mutableListOf<String>()
                    // anrDatas holds the batch the DAO returns for an argument of 10.
                    val anrDatas = anrInfoDao.getData(10)
                    val historyRecordTimeList = mutableListOf<Long>()
                    anrDatas.forEach { anrInfo ->
                        val anrRecordTime = anrInfo.recordTime
                        // Each pass re-marks the ANR's window, so messages flushed since the last
                        // marking are kept too.
                        val updateMessagesCount = historyMessageDao().updateMessages(1, anrRecordTime - 40000, anrRecordTime + 20000)
                        MatrixLog.d(TAG, "uploadAnrInfo::updateMessages -> recordTime : $anrRecordTime, diffTime: ${recordTime - anrInfo.recordTime}, result : $updateMessagesCount")
                        // Example: an ANR at 100000 ms checked at 115000 ms is 15000 ms old and
                        // waits for a later pass, because its 20 s window may still be filling.
                        if (recordTime - anrInfo.recordTime > 20 * 1000) { //anr 20s 后的数据才可以上传
                            val uploadUrl = SnConstants.uploadUrl
                            val historyMessageList = historyMessageDao().getMessages(anrRecordTime - 40000, anrRecordTime + 20000)
                            val anrInfoString = MessageUtil.getAnrInfoJson(anrInfo, historyMessageList)
                            val postData = ApmManager.getInstance().getAnrPostData(anrInfoString)
                            val data = SnNetworHelper.request(uploadUrl, postData, "anr")
                            // Success deletes the row and queues its file and window for cleanup.
                            // A failed upload keeps the row for a later call.
                            if (data?.isOk == true) {
                                MatrixLog.i(TAG, "uploadAnrInfo  success ----- recordTime : ${anrRecordTime}, id : ${anrInfo.id}")
                                anrInfoDao.deleteById(anrInfo.id)
                                historyRecordTimeList.add(anrRecordTime)
                                anrInfo.anrFilepath?.let {
                                    filesToDelete.add(it)
                                }
                            } else {
                                MatrixLog.i(TAG, "uploadAnrInfo  fail -----")
                            }
                            if(ApmManager.getInstance().isDebugMode()) {
                                SdkLog.logMessagesWithId(historyMessageList, anrInfo.id.toLong())
                            }
                        }
                    }

                    // Files are deleted after the loop, and never in debug mode.
                    if(!ApmManager.getInstance().isDebugMode() && filesToDelete.isNotEmpty()) { //删除antrfile， 测试环境不删除
                        filesToDelete.forEach {
                            MatrixLog.i(TAG, "uploadAnrInfo  delete file : $it")
                            FileUtil.deleteFileIfExists(it)
                        }
                    }
                    // Marked messages in each uploaded ANR's window are removed, since they were
                    // sent with that ANR.
                    if (historyRecordTimeList.isNotEmpty()) {
                        historyRecordTimeList.forEach { timeStart ->
                            historyMessageDao().deleteMessagesMarked(timeStart - 40000, timeStart + 20000)
                        }
                    }
                } catch (e: Throwable) {
                    Result.failure<Any?>(e)
                }
            }

            // dbAction catches its own errors, so the flag is cleared after every run of this
            // task.
            dbHandler?.post {
                dbAction()
                uploadingAnrData = false
            }
        }
    }

    /**
     * The guard checks and the count query run on the calling thread; only the fetch and upload
     * are posted.
     */
    fun uploadEvilMethodData(database: MatrixDataBase) {
        if(!SnServerConfig.isEvilMethodOpen) {
            return
        }
        if(!ApmManager.getInstance().isSupportUpload()) { //当前不允许上传，略过
            return
        }
        if(uploadingSlowData) { //正在上传过程中，略过
            return
        }
        uploadingSlowData = true
        var dataCount = database.evilMethodDao().getTotalCount()
        MatrixLog.i(TAG, "uploadEvilMethodData ----- dataCount : $dataCount, isFirstLaunch: $isFirstLaunch")
        // Example: after the first launch, with a threshold of 50 and 30 stored rows, nothing is
        // sent and the flag is reset.
        if(!isFirstLaunch && dataCount < ApmManager.getInstance().getEvilMethodUploadCount()) { //非首次启动时，数量未达到上传条数则不上传
            uploadingSlowData = false
            return
        }
        // Cleared once the checks pass, so only the first upload in the process skips the
        // threshold.
        isFirstLaunch = false

        val dbAction = dbAction@ {
            val list = database.evilMethodDao().getData(ApmManager.getInstance().getEvilMethodUploadCount())
            if (list.isNotEmpty()) {
                val lastId = list.last().id
                MatrixLog.i(TAG, "uploadEvilMethodData ----- list.size : ${list.size}, lastId: $lastId")
                val message = MessageUtil.getEvilMethodJson(list)
                val postData = ApmManager.getInstance().getEvilMethodPostData(message)
                val uploadUrl = SnConstants.uploadUrl
                val data = SnNetworHelper.request(uploadUrl, postData, "slowfun")
                if (data?.isOk == true) {
                    // After a successful upload the DAO delete is given the last fetched id plus
                    // one. On failure the rows stay for a later attempt.
                    val deleteResult = database.evilMethodDao().deleteById(lastId + 1)
                    MatrixLog.i(TAG, "uploadEvilMethodData  deleteResult ----- $deleteResult")
                } else {
                    MatrixLog.i(TAG, "uploadEvilMethodData  fail ")
                }
            }
        }

        dbHandler?.post {
            dbAction()
            // Cleared after the upload task runs, which lets the next call queue another upload.
            uploadingSlowData = false
        }
    }

    fun updateLastDeleteHistoryTime() {
        // Restarts the 180 s throttle used by saveHistoryMessage, which delays its next trim.
        lastDeleteHistoryTime = System.currentTimeMillis()
    }

}
