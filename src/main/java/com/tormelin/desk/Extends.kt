/*
 * Null-tolerant helpers for Int lists and separator-joined text; each treats a null receiver or
 * argument as empty or does nothing.
 */
package com.tormelin.desk

/**
 * 给一个int类型的List 增加元素
 */
fun MutableList<Int>?.addAllInts(ints: IntArray?) {
    if (this == null) return
    if (ints == null) return
    for (int in ints) {
        this.add(int)
    }
}

/**
 * 给一个int类型的List 移除元素
 */
fun MutableList<Int>?.removeAllInts(ints: IntArray?) {
    if (this == null) return
    if (ints == null) return
    for (int in ints) {
        // Removes one occurrence per entry, so removing [1] from [1, 1, 2] gives [1, 2].
        this.remove(int)
    }
}

/**
 * 按自定义分割符分割成int类型
 */
fun String?.splitToIntList(separator: String = ","): List<Int> {
    if (this == null) return ArrayList()
    if (this.isEmpty()) return ArrayList()
    val strings = this.split(separator)
    val list = ArrayList<Int>(strings.size)
    for (s in strings) {
        // Every piece must parse as an Int: "1,2" gives [1, 2], while "1,,2" or "1, 2" makes toInt
        // throw NumberFormatException.
        val i = s.toInt()
        list.add(i)
    }
    return list
}

/**
 * 字符串int列表转变为按分割符的字符串
 */
fun List<Int>?.toStringWithSeparator(separator: String = ","): String {
    return this?.joinToString(separator = separator) { it.toString() } ?: ""
}
