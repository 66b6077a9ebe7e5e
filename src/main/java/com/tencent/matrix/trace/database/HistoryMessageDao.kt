/*
 * Room queries for tb_history_message, mostly selecting, deleting or marking rows within a
 * recordTime window. Both bounds of each window are inclusive. A positive mark keeps a row out of
 * deleteMessagesUnMarked, but deleteMessagesByTime and deleteAll still remove it.
 */
package com.tencent.matrix.trace.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryMessageDao {

    @Query("SELECT * FROM tb_history_message")
    fun getAllData(): Flow<List<HistoryMessageData>>

    @Insert
    fun insert(message: HistoryMessageData): Long

    @Query("SELECT count(*) FROM tb_history_message")
    fun getTotalCount(): Int

    @Insert
    fun insertList(messages: List<HistoryMessageData>): List<Long>

    @Query("SELECT * FROM tb_history_message WHERE recordTime >= :start AND recordTime <= :end ORDER BY recordTime ASC")
    fun getMessages(start: Long, end: Long): List<HistoryMessageData>

    /**
     * Uses the same inclusive window but leaves out rows with msgType 1 and rows whose duration is
     * 0 or less.
     */
    @Query("SELECT * FROM tb_history_message WHERE recordTime >= :start AND recordTime <= :end AND msgType != 1 AND duration > 0 ORDER BY recordTime ASC")
    fun getMessagesByStartTime(start: Long, end: Long): List<HistoryMessageData>

    @Delete
    suspend fun delete(message: HistoryMessageData): Int?

    @Query("DELETE FROM tb_history_message WHERE recordTime <= :timestamp")
    fun deleteMessagesByTime(timestamp: Long): Int

    /**
     * Removes only rows with mark 0 or below that are strictly older than timestamp. A row at
     * exactly timestamp survives, unlike with deleteMessagesByTime, which uses <=.
     */
    @Query("DELETE FROM tb_history_message WHERE mark < 1 AND recordTime < :timestamp")
    fun deleteMessagesUnMarked(timestamp: Long): Int

    @Query("DELETE FROM tb_history_message WHERE recordTime >= :start AND recordTime <= :end AND mark > 0")
    fun deleteMessagesMarked(start: Long, end: Long): Int

    /**
     * Sets mark on every row in the inclusive window and returns how many rows changed.
     */
    @Query("UPDATE tb_history_message SET mark = :mark WHERE recordTime >= :start AND recordTime <= :end")
    fun updateMessages(mark: Int, start: Long, end: Long): Int

    /**
     * deleteById below is inclusive, unlike the other DAOs, so passing it the last id returned
     * here removes exactly the rows read.
     */
    @Query("SELECT * FROM tb_history_message ORDER BY id ASC LIMIT :limitSize")
    suspend fun getData(limitSize: Int): List<HistoryMessageData>?

    @Query("DELETE FROM tb_history_message WHERE id <= :lastId")
    fun deleteById(lastId: Int): Int

    @Query("SELECT count(*) FROM tb_history_message")
    fun getCounts(): Flow<Int>

    @Query("DELETE FROM tb_history_message")
    fun deleteAll(): Int

}
