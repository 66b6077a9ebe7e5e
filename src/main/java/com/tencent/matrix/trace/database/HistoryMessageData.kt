package com.tencent.matrix.trace.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Class for HistoryMessage
 *
 * 历史消息表
 */

@Entity(tableName = TB_HISTORY_MESSAGE)
data class HistoryMessageData constructor(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "content") val content: String?,
    @ColumnInfo(name = "msgType") val msgType: Int,
    @ColumnInfo(name = "wallTime") val wallTime: Long,
    @ColumnInfo(name = "cpuTime") val cpuTime: Long,
    @ColumnInfo(name = "duration") val duration: Long,
    @ColumnInfo(name = "beginNs") val beginNs: Long,
    @ColumnInfo(name = "stack") val stack: String?,
    @ColumnInfo(name = "recordTime") val recordTime: Long,
    @ColumnInfo(name = "pid") val pid: Int = 0,
    @ColumnInfo(name = "mark") var mark: Int = 0,
    @ColumnInfo(name = "reserve1") val reserve1: String? = "",
    @ColumnInfo(name = "reserve2") val reserve2: String? = ""
)
