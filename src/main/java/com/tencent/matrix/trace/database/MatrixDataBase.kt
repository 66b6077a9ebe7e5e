/*
 * Room database at schema version 1, with no exported schema, built over three entity tables; Room
 * generates the three abstract DAO accessors.
 */
package com.tencent.matrix.trace.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [EvilMethodData::class, AnrInfoData::class, HistoryMessageData::class],
    version = 1, exportSchema = false
)
abstract class MatrixDataBase : RoomDatabase() {
    abstract fun evilMethodDao(): EvilMethodDao
    abstract fun anrInfoDao(): AnrInfoDao
    abstract fun historyMessageDao(): HistoryMessageDao
}
