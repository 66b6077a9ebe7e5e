/*
 * Room queries for tb_evil_method rows: inserts, counts, ordered reads starting at the lowest id,
 * and deletes either below an id bound or of the whole table.
 */
package com.tencent.matrix.trace.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EvilMethodDao {

    @Query("SELECT * FROM tb_evil_method")
    fun getAllData(): Flow<List<EvilMethodData>>

    @Insert
    fun insert(message: EvilMethodData): Long

    @Insert
    suspend fun insertList(messages: List<EvilMethodData>): List<Long>?

    @Query("SELECT * FROM tb_evil_method ORDER BY id ASC LIMIT :offset, 1")
    fun getOneData(offset: Int): List<EvilMethodData>

    /**
     * Reads at most limitSize rows, starting at the lowest id. Because deleteById is strictly
     * less-than, passing it the last returned id plus one removes just those rows.
     */
    @Query("SELECT * FROM tb_evil_method ORDER BY id ASC LIMIT :limitSize")
    fun getData(limitSize: Int): List<EvilMethodData>

    @Delete
    suspend fun delete(message: EvilMethodData): Int?

    @Query("DELETE FROM tb_evil_method WHERE id < :lastId")
    fun deleteById(lastId: Int): Int

    @Query("SELECT count(*) FROM tb_evil_method")
    fun getCounts(): Flow<Int>

    @Query("SELECT count(*) FROM tb_evil_method")
    fun getTotalCount(): Int

    @Query("DELETE FROM tb_evil_method")
    fun deleteAll(): Int
}
