/*
 * Helpers for reading /proc text files: size constants, and regexes that pull a kB or count value
 * out of status and meminfo lines. Also provides a line reader that swallows errors, a byte-size
 * formatter and a regex value extractor. matchValue applies a regex to one trimmed line, so the
 * pattern must match the whole line.
 */
package com.tencent.matrix.util

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

const val KB = 1024f

const val MB = 1024f * 1024

const val GB = 1024f * 1024 * 1024

val VSS_REGEX = "VmSize:\\s*(\\d+)\\s*kB".toRegex()

val RSS_REGEX = "VmRSS:\\s*(\\d+)\\s*kB".toRegex()

val THREADS_REGEX = "Threads:\\s*(\\d+)\\s*".toRegex()

val MEM_TOTAL_REGEX = "MemTotal:\\s*(\\d+)\\s*kB".toRegex()

val MEM_FREE_REGEX = "MemFree:\\s*(\\d+)\\s*kB".toRegex()

val MEM_AVA_REGEX = "MemAvailable:\\s*(\\d+)\\s*kB".toRegex()

val MEM_CMA_REGEX = "CmaTotal:\\s*(\\d+)\\s*kB".toRegex()

val MEM_ION_REGEX = "ION_heap:\\s*(\\d+)\\s*kB".toRegex()

/**
 * Any open or read failure is printed and swallowed, so callers get no exception, only fewer
 * lines. forEachLine closes the reader when it finishes.
 */
fun File.forEachLineQuietly(charset: Charset = Charsets.UTF_8, action: (line: String) -> Unit) {
    try {
        val reader = BufferedReader(InputStreamReader(FileInputStream(this), charset))
        reader.forEachLine(action)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Chooses the largest unit not greater than the value. For example, 500 gives "500 B", 1536 gives
 * "1.5 KB", and a negative value gives an empty string.
 */
fun Long.formatFileSize(): String? {
    val value = this.toFloat()
    return when {
        value >= 0f && value < KB -> String.format("%d B", this)
        value >= KB && value < MB -> String.format("%.1f KB", value / KB)
        value >= MB && value < GB -> String.format("%.1f MB", value / MB)
        value >= GB -> String.format("%.2f GB", value / GB)
        else -> ""
    }
}

fun Regex.matchValue(s: String): Int {
    // Returns capture group 1 as an Int; for example, "VmRSS:  2048 kB" gives 2048. Returns 0 when
    // the trimmed line does not match.
    return matchEntire(s.trim())?.groupValues?.getOrNull(1)?.toInt() ?: 0
}
