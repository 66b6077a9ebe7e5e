/*
 * Room entity for one tb_anr_info row. An id left at 0 lets Room assign the key on insert, and the
 * last three text columns default to an empty string when omitted.
 */
package com.tencent.matrix.trace.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each property is stored in a column of the same name. The DAO's updateAnr rewrites only
 * systemInfo, matched by id.
 */
@Entity(tableName = "tb_anr_info")
data class AnrInfoData(

        @PrimaryKey(autoGenerate = true) val id: Int = 0,

        @ColumnInfo(name = "scene") val scene: String?,

        @ColumnInfo(name = "pid") val pid: Int,

        @ColumnInfo(name = "duration") val duration: Long,

        @ColumnInfo(name = "initTime") val initTime: Long,

        @ColumnInfo(name = "isForeground") val isForeground: Boolean,

        @ColumnInfo(name = "stack") val stack: String?,

        @ColumnInfo(name = "recordTime") val recordTime: Long,

        @ColumnInfo(name = "systemInfo") val systemInfo: String?,

        @ColumnInfo(name = "sdkVer") val sdkVer: String?, //版本号

        @ColumnInfo(name = "blockMessages") val blockMessages: String?,

        @ColumnInfo(name = "anrFilepath") val anrFilepath: String? = "",

        @ColumnInfo(name = "reserve1") val reserve1: String? = "",

        @ColumnInfo(name = "reserve2") val reserve2: String? = ""
)
