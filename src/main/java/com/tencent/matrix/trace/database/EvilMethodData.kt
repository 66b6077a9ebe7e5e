/*
 * Room entity for tb_evil_method, holding cost, stack and recordTime per row. An id of 0 is
 * auto-assigned, and two optional text columns default to empty.
 */
package com.tencent.matrix.trace.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tb_evil_method")
data class EvilMethodData(

        @PrimaryKey(autoGenerate = true) val id: Int = 0,

        @ColumnInfo(name = "cost") val cost: Long,

        @ColumnInfo(name = "stack") val stack: String?,

        @ColumnInfo(name = "recordTime") val recordTime: Long,

        @ColumnInfo(name = "reserve1") val reserve1: String? = "",
        @ColumnInfo(name = "reserve2") val reserve2: String? = ""
)
