/*
 * Builds JSON arrays for reports from stored ANR records and method-cost records, and logs process
 * limit and status files line by line. getAnrInfoJson flattens one ANR record into a single
 * object, adding its recent message history and the text of its trace file. getEvilMethodJson
 * turns each method-cost record into a small object. The object holds no mutable state, and the
 * two logging helpers rely on File.forEachLineQuietly, so read errors are printed rather than
 * thrown.
 */
package com.tencent.matrix.trace.util

import android.os.Process
import android.text.TextUtils
import com.tormelin.shennong.SnNetworHelper
import com.tencent.matrix.trace.database.AnrInfoData
import com.tencent.matrix.trace.database.EvilMethodData
import com.tencent.matrix.trace.database.HistoryMessageData
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.forEachLineQuietly
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object MessageUtil {

    // Upper bound for the trace content length put into the report
    private const val MB = 1024000

    val TAG = "Matrix.MessageUtil"

    /**
     * Always returns a one-element array. If any step throws, the error is logged and the object
     * is still added with whatever fields were set before the failure.
     */
    fun getAnrInfoJson(info: AnrInfoData, historyList: List<HistoryMessageData>) : JSONArray? {
        val jsonArray = JSONArray()
        val jsonInfo = JSONObject()
        try {
            // A null or empty scene is written as "default", so the field is never blank.
            if (TextUtils.isEmpty(info.scene)) {
                jsonInfo.put("scene", "default")
            } else {
                jsonInfo.put("scene", info.scene)
            }
            jsonInfo.put("pId", info.pid)
            jsonInfo.put("duration", info.duration)
            jsonInfo.put("initTime", info.initTime)
            info.isForeground
            jsonInfo.put("isForeground", info.isForeground)
            // The history count is appended to the stack text; for example, stack "main" with 3
            // history entries becomes "main|hisSize=3".
            jsonInfo.put("stack", info.stack + "|hisSize=${historyList.size}")
            jsonInfo.put("recordTime", info.recordTime)
            jsonInfo.put("systemInfo", info.systemInfo ?: "")
            // A null or empty SDK version falls back to a fixed default string.
            if (TextUtils.isEmpty(info.sdkVer)) {
                jsonInfo.put("sdkVer", "1.0.163")
            } else {
                jsonInfo.put("sdkVer", info.sdkVer)
            }
            jsonInfo.put("blockMessages", info.blockMessages ?: "")

            // An empty history still produces an empty historyMessages array, so the key is always
            // present.
            val historyMessageArray = JSONArray()
            if (historyList.isNotEmpty()) {
                historyList.forEach { historyMessage ->
                    val messageInfo = JSONObject()
                    messageInfo.put("content", historyMessage.content ?: "")
                    messageInfo.put("stack", historyMessage.stack ?: "")
                    messageInfo.put("beginNs", historyMessage.beginNs)
                    messageInfo.put("recordTime", historyMessage.recordTime)
                    messageInfo.put("msgType", historyMessage.msgType)
                    messageInfo.put("wallTime", historyMessage.wallTime)
                    messageInfo.put("cpuTime", historyMessage.cpuTime)
                    messageInfo.put("duration", historyMessage.duration)
                    messageInfo.put("pId", historyMessage.pid)
                    historyMessageArray.put(messageInfo)
                }
            }
            jsonInfo.put("historyMessages", historyMessageArray)

            var traceContent = FileUtil.readFileByLines(info.anrFilepath)
            // An empty trace is logged and reported through SnNetworHelper, but the empty string
            // is still written to traceContent below.
            if (traceContent.isEmpty()) {
                MatrixLog.e(TAG, "getAnrInfoJson -> ${info.anrFilepath} is empty")
                SnNetworHelper.reportAdRequest("traceContent", "", "traceContent is empty, pid is ${info.pid}", "", false, 0)
            }
            // MB is a character count here, not bytes: a 1,500,000-character trace is cut to its
            // first 1,024,000 characters.
            if (traceContent.length > MB) {
                traceContent = traceContent.substring(0, MB)
            }
            jsonInfo.put("traceContent", traceContent)
        } catch (e: Throwable) {
            MatrixLog.e(TAG, "getAnrInfoJson -> error : ${e.message}")
        }
        jsonArray.put(jsonInfo)
        return jsonArray
    }

    /**
     * Builds one object per record, in list order, holding stack, cost and recordTime. An empty
     * list gives an empty array, and an exception keeps the records already added.
     */
    fun getEvilMethodJson(list: List<EvilMethodData>) : JSONArray? {
        val jsonArray = JSONArray()
        try {
            list.forEach { evilMethod ->
                val methodInfo = JSONObject()
                methodInfo.put("stack", evilMethod.stack ?: "")
                methodInfo.put("cost", evilMethod.cost)
                methodInfo.put("recordTime", evilMethod.recordTime)
                jsonArray.put(methodInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    /**
     * Only logs the pid and each line of this process's limits file; nothing is parsed or
     * returned.
     */
    fun getFdLimit() {
        val pid = Process.myPid()
        MatrixLog.i(TAG, "getFdLimit --> pid : $pid")
        File("/proc/${pid}/limits").forEachLineQuietly { line ->
            MatrixLog.i(TAG, "getFdLimit --> line : $line")
        }
    }

    /**
     * Logs the same way as getFdLimit, but reads /proc/self/status, which needs no pid lookup.
     */
    fun showFile() {
        File("/proc/self/status").forEachLineQuietly { line ->
            MatrixLog.i(TAG, "showFile --> line : $line")
        }
    }
}
