/*
 * Takes snapshots of process and system resources for diagnostics. getAppInfo builds one
 * "{key=value|...}" string from /proc/self/status, the fd directory, the storage and CPU helpers
 * and, when an Application is given, the memory block written by appendMemeryInfo. That block
 * reports ActivityManager, Java heap and native heap sizes in KB. getMemeryInfo reads the same
 * memory sources unscaled into a map and adds fields from /proc/meminfo. isLowMemory reports only
 * the ActivityManager low-memory flag.
 */
package com.tencent.matrix.trace.util

import android.app.Application
import android.content.Context
import com.tencent.matrix.util.MatrixLog
import com.tencent.matrix.util.MEM_AVA_REGEX
import com.tencent.matrix.util.MEM_CMA_REGEX
import com.tencent.matrix.util.MEM_FREE_REGEX
import com.tencent.matrix.util.MEM_ION_REGEX
import com.tencent.matrix.util.MEM_TOTAL_REGEX
import com.tencent.matrix.util.RSS_REGEX
import com.tencent.matrix.util.THREADS_REGEX
import com.tencent.matrix.util.VSS_REGEX
import com.tencent.matrix.util.forEachLineQuietly
import com.tencent.matrix.util.matchValue
import java.io.File

/**
 * Class for AppUtil
 *
 */
object AppUtil {

    val TAG = "Matrix.AppUtil"

    /**
     * Divisor that turns byte counts into KB; integer division truncates, so 1535 bytes is
     * reported as 1.
     */
    const val KB: Long = 1024

    /**
     * Group 1 captures the digits after "FDSize:", so "FDSize:   64" yields 64; the other status
     * patterns come from com.tencent.matrix.util.
     */
    val FDSIZE_REGEX = "FDSize:\\s*(\\d+)\\s*".toRegex()

    var isDebug: Boolean = false

    /**
     * Appends key=value| pairs with every size divided by KB, but no braces, so the caller
     * supplies the surrounding "{" and "}".
     */
    fun appendMemeryInfo(app: Application, sb: StringBuilder) {
        val memInfo = android.app.ActivityManager.MemoryInfo()
        val activityManager =
            app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // getMemoryInfo fills memInfo in place; its fields are zero until this call.
        activityManager.getMemoryInfo(memInfo)
        //系统可用内存
        sb.append("sysAvailMem=").append(memInfo.availMem / KB).append("|")
        //系统是否处于低内存运行
        sb.append("sysLowMemory=").append(memInfo.lowMemory).append("|")
        //系统总内存
        sb.append("sysTotalMem=").append(memInfo.totalMem / KB).append("|")
        //系统剩余内存低于threshold时，可能会杀死进程接受不住的进程
        sb.append("sysThreshold=").append(memInfo.threshold / KB).append("|")

        // maxMemory is the Java heap ceiling, totalMemory the part currently reserved, and
        // freeMemory the unused share of that reserve.
        val appMemMax = Runtime.getRuntime().maxMemory()
        val appMemTotal = Runtime.getRuntime().totalMemory()
        val appMemFree = Runtime.getRuntime().freeMemory()
        //java虚拟机试图使用的最大内存量
        sb.append("appMemMax=").append(appMemMax / KB).append("|")
        //当前在 java虚拟机中的内存总量
        sb.append("appMemTotal=").append(appMemTotal / KB).append("|")
        //当前在java虚拟机中空闲内存量
        sb.append("appMemFree=").append(appMemFree / KB).append("|")
        // Used heap divided by the ceiling, to three places: total 64 MB, free 16 MB and max 256
        // MB give 48/256 = 0.188. String.format uses the default locale, so the decimal mark can
        // be a comma.
        sb.append("appMemRate=").append(String.format("%.3f",1.0f * (appMemTotal - appMemFree)/appMemMax)).append("|")
        //Returns the total allocated size of the native heap
        val nativeHeapAllocatedSize = android.os.Debug.getNativeHeapAllocatedSize()
        //Returns the total size of the native heap
        val nativeHeapSize = android.os.Debug.getNativeHeapSize()
        //Returns the unused portion of the native heap
        val nativeHeapFreeSize = android.os.Debug.getNativeHeapFreeSize()
        sb.append("nativeHeapAllocatedSize=").append(nativeHeapAllocatedSize / KB).append("|")
        sb.append("nativeHeapFreeSize=").append(nativeHeapFreeSize / KB).append("|")
        sb.append("nativeHeapSize=").append(nativeHeapSize / KB).append("|")
    }

    /**
     * Fields come in this order: status fields, fdCount, storage, CPU, then memory. A Throwable at
     * any step is logged, and the text built so far is returned without the closing brace.
     */
    fun getAppInfo(app: Application?): String {
        val sb = StringBuilder()
        sb.append("{")
        try {
            // Only four prefixes are kept, because the when has no else branch. Each kept line
            // adds its key followed by the captured value.
            File("/proc/self/status").forEachLineQuietly { line ->
                when {
                    line.startsWith("VmSize") -> sb.append("VmSize=")
                        .append(VSS_REGEX.matchValue(line)).append("|")
                    line.startsWith("VmRSS") -> sb.append("VmRSS=")
                        .append(RSS_REGEX.matchValue(line)).append("|")
                    line.startsWith("Threads") -> sb.append("Threads=")
                        .append(THREADS_REGEX.matchValue(line)).append("|")
                    line.startsWith("FDSize") -> sb.append("FDSize=")
                        .append(FDSIZE_REGEX.matchValue(line)).append("|")
                }
            }
            // listFiles returns null when the directory cannot be read, and fdCount then falls
            // back to 0; each entry is one open descriptor of this process.
            val fdList = File("/proc/self/fd").listFiles()
            val fdCount: Int = fdList?.size ?: 0
            sb.append("fdCount=").append(fdCount).append("|")
            // The helper receives sb directly, and any value it returns is ignored.
            FileUtil.getInternalSdSize(sb)
            // Appended as-is, with no key and no "|" added here.
            sb.append(Utils.getCpuRate())
            // With a null app the memory block is skipped, so the string ends after the CPU part.
            app?.let { appendMemeryInfo(it, sb) }
            sb.append("}")

        } catch (e: Throwable) {
            MatrixLog.e(TAG, "getAppInfo --> " + e.message)
        }
        return sb.toString()
    }

    /**
     * Unlike appendMemeryInfo, values keep their original units and types, and no usage rate is
     * computed. The "AM::" prefix keeps the ActivityManager keys apart from the meminfo keys such
     * as MemTotal.
     */
    fun getMemeryInfo(app: Application): Map<String, Any> {
        val result = HashMap<String, Any>()
        val memInfo = android.app.ActivityManager.MemoryInfo()
        val activityManager =
            app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        activityManager.getMemoryInfo(memInfo)
        //系统可用内存
        result["AM::availMem"] = memInfo.availMem
        //系统是否处于低内存运行
        result["AM::lowMemory"] = memInfo.lowMemory
        //系统总内存
        result["AM::totalMem"] = memInfo.totalMem
        //系统剩余内存低于threshold时，可能会杀死进程接受不住的进程
        result["AM::threshold"] = memInfo.threshold

        val appMemMax = Runtime.getRuntime().maxMemory()
        val appMemTotal = Runtime.getRuntime().totalMemory()
        val appMemFree = Runtime.getRuntime().freeMemory()
        //java虚拟机试图使用的最大内存量
        result["appMemMax"] = appMemMax
        //当前在 java虚拟机中的内存总量
        result["appMemTotal"] = appMemTotal
        //当前在java虚拟机中空闲内存量
        result["appMemFree"] = appMemFree

        //Returns the total allocated size of the native heap
        val nativeHeapAllocatedSize = android.os.Debug.getNativeHeapAllocatedSize()
        //Returns the total size of the native heap
        val nativeHeapSize = android.os.Debug.getNativeHeapSize()
        //Returns the unused portion of the native heap
        val nativeHeapFreeSize = android.os.Debug.getNativeHeapFreeSize()
        result["nativeHeapAllocatedSize"] = nativeHeapAllocatedSize
        result["nativeHeapFreeSize"] = nativeHeapFreeSize
        result["nativeHeapSize"] = nativeHeapSize

        // Only five prefixes are stored, under their own names, and a missing line leaves its key
        // out of the map. This read has no try/catch of its own.
        File("/proc/meminfo").forEachLineQuietly { line ->
            when {
                line.startsWith("MemTotal") -> result["MemTotal"] =
                    MEM_TOTAL_REGEX.matchValue(line)
                line.startsWith("MemFree") -> result["MemFree"] =
                    MEM_FREE_REGEX.matchValue(line)
                line.startsWith("MemAvailable") -> result["MemAvailable"] =
                    MEM_AVA_REGEX.matchValue(line)
                line.startsWith("CmaTotal") -> result["CmaTotal"] =
                    MEM_CMA_REGEX.matchValue(line)
                line.startsWith("ION_heap") -> result["ION_heap"] =
                    MEM_ION_REGEX.matchValue(line)
            }
        }
        return result
    }

    /**
     * A null app gives false instead of failing; otherwise the result is the flag from a fresh
     * MemoryInfo.
     */
    fun isLowMemory(app: Application?): Boolean {
        app ?: return false
        val memInfo = android.app.ActivityManager.MemoryInfo()
        val activityManager =
            app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.lowMemory
    }
}
