/*
 * Room queries for the tb_anr_info table, whose rows are AnrInfoData. Reads either stream as a
 * Flow, which Room re-emits whenever the table changes, or return a list once. Paged reads go in
 * ascending id order, so the lowest ids come first and can then be removed by an id bound.
 */
package com.tencent.matrix.trace.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AnrInfoDao {

    @Query("SELECT * FROM tb_anr_info")
    fun getAllData(): Flow<List<AnrInfoData>>

    /**
     * Offset 0 with at most limit rows: limit 20 returns the 20 lowest ids.
     */
    @Query("SELECT * FROM tb_anr_info ORDER BY id ASC LIMIT 0, :limit")
    fun getDataByLimit(limit: Int): List<AnrInfoData>

    /**
     * The bound is strict: lastId 10 removes ids below 10 and keeps 10. It returns the number of
     * rows removed.
     */
    @Query("DELETE FROM tb_anr_info WHERE id < :lastId")
    fun deleteByIds(lastId: Int): Int

    @Query("DELETE FROM tb_anr_info WHERE id = :id")
    fun deleteById(id: Int): Int

    @Query("SELECT * FROM tb_anr_info WHERE id < :lastId")
    fun getDataById(lastId: Int): List<AnrInfoData>

    @Query("SELECT count(*) FROM tb_anr_info")
    fun getTotalCount(): Int

    @Query("DELETE FROM tb_anr_info WHERE recordTime <= :timestamp")
    fun deleteDataByTime(timestamp: Long): Int

    @Insert
    fun insert(message: AnrInfoData): Long

    @Insert
    suspend fun insertList(messages: List<AnrInfoData>)

    @Query("UPDATE tb_anr_info SET systemInfo = :info WHERE id = :dataId")
    fun updateAnr(info: String, dataId: Long): Int

    @Query("SELECT * FROM tb_anr_info ORDER BY id ASC LIMIT :offset, 1")
    fun getOneData(offset: Int): List<AnrInfoData>

    @Query("SELECT * FROM tb_anr_info ORDER BY id ASC LIMIT :limitSize")
    fun getData(limitSize: Int): List<AnrInfoData>

    @Delete
    suspend fun delete(message: AnrInfoData): Int?

    @Query("SELECT count(*) FROM tb_anr_info")
    fun getCounts(): Flow<Int>

}
