/*
 * Maps HistoryMessageData objects to and from rows of the tb_history_message SQLite table through
 * Room, implementing the HistoryMessageDao operations. The constructor builds an insertion
 * adapter, a delete-by-id adapter and six reusable write statements, all on the one shared
 * RoomDatabase. Each write method acquires its statement, binds its arguments, runs it inside a
 * transaction and then releases it. Reads build a pooled RoomSQLiteQuery per call and copy each
 * cursor row into a new HistoryMessageData, looking up columns by name. getAllData and getCounts
 * return Flows that re-run their query when the table changes; delete and getData are suspending,
 * and the remaining methods block the calling thread.
 */
package com.tencent.matrix.trace.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Besides the database reference, holds only the reusable adapters and statements. Each write
 * method pairs acquire with release in a finally block, so a shared statement is handed back even
 * when its update throws.
 */
public final class HistoryMessageDao_Impl implements HistoryMessageDao {
  /**
   * Every adapter, statement and query here is bound to this database, and transactions begun on
   * it cover both the adapter calls and the shared statements.
   */
  private final RoomDatabase __db;

  /**
   * Writes one row per entity with INSERT OR ABORT. A row that breaks a table constraint makes the
   * insert throw, rather than being skipped or replacing the existing row.
   */
  private final EntityInsertionAdapter<HistoryMessageData> __insertionAdapterOfHistoryMessageData;

  /**
   * Deletes by id only; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<HistoryMessageData> __deletionAdapterOfHistoryMessageData;

  /**
   * Each SharedSQLiteStatement below wraps one fixed SQL text. Write methods acquire it, bind
   * parameters by 1-based index and release it, so the placeholder order in each query must match
   * the bind calls in the method that uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesUnMarked;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesByTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesMarked;

  /**
   * Builds each adapter and statement once per DAO instance, so their statements can be reused
   * across calls instead of being prepared for every write.
   */
  public HistoryMessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryMessageData = new EntityInsertionAdapter<HistoryMessageData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in id when the bound id is 0 and the bound value otherwise. For
        // example, an entity with id 0 inserts NULL and one with id 7 inserts 7. The thirteen
        // placeholders are filled in column-list order by bind below.
        return "INSERT OR ABORT INTO `tb_history_message` (`id`,`content`,`msgType`,`wallTime`,`cpuTime`,`duration`,`beginNs`,`stack`,`recordTime`,`pid`,`mark`,`reserve1`,`reserve2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final HistoryMessageData value) {
        // Parameter indexes 1 to 13 follow the column list in createQuery. Adding or reordering a
        // column means shifting every later index here.
        statement.bindLong(1, value.getId());
        // Nullable string fields go through bindNull, because bindString rejects a null value.
        if (value.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getContent());
        }
        // Numeric fields are bound unconditionally through bindLong. Int values such as msgType,
        // pid and mark widen to long without loss.
        statement.bindLong(3, value.getMsgType());
        statement.bindLong(4, value.getWallTime());
        statement.bindLong(5, value.getCpuTime());
        statement.bindLong(6, value.getDuration());
        statement.bindLong(7, value.getBeginNs());
        if (value.getStack() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getStack());
        }
        statement.bindLong(9, value.getRecordTime());
        statement.bindLong(10, value.getPid());
        statement.bindLong(11, value.getMark());
        if (value.getReserve1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getReserve1());
        }
        if (value.getReserve2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getReserve2());
        }
      }
    };
    this.__deletionAdapterOfHistoryMessageData = new EntityDeletionOrUpdateAdapter<HistoryMessageData>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the entity's id. A message whose id matches no row deletes
        // nothing.
        return "DELETE FROM `tb_history_message` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final HistoryMessageData value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose id is less than or equal to the bound value. Binding 10, for
        // example, removes the rows with ids 1 through 10 together with any lower ids.
        final String _query = "DELETE FROM tb_history_message WHERE id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_history_message";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive. Mark 2 with start 100 and end 200 updates rows whose
        // recordTime is 100, 150 or 200, and a start greater than the end matches no rows.
        final String _query = "UPDATE tb_history_message SET mark = ? WHERE recordTime >= ? AND recordTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesUnMarked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // mark < 1 selects rows with a mark of 0 or below, and the time test is strict. With
        // currentTime 500, a row recorded at 500 is kept and one recorded at 499 is removed.
        final String _query = "DELETE FROM tb_history_message WHERE mark < 1 AND recordTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has an inclusive upper bound and no lower bound, so every row recorded at or before
        // endTime is removed regardless of its mark.
        final String _query = "DELETE FROM tb_history_message WHERE recordTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesMarked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For integer marks, mark > 0 is the complement of the mark < 1 test in
        // deleteMessagesUnMarked, so the two deletes never remove the same row.
        final String _query = "DELETE FROM tb_history_message WHERE recordTime >= ? AND recordTime <= ? AND mark > 0";
        return _query;
      }
    };
  }

  @Override
  public Object delete(final HistoryMessageData message, final Continuation<? super Integer> continuation) {
    // Passing true makes Room run the callable in its transaction context instead of on the
    // caller's thread, then resume the coroutine with the row count. The explicit begin and end
    // below still wrap the delete.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns the number of rows the DELETE removed, which is 0 when no row carries
          // the message's id.
          _total += __deletionAdapterOfHistoryMessageData.handle(message);
          // Marking success before endTransaction is what commits the change. If handle throws,
          // this line is skipped and endTransaction rolls the delete back.
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public long insert(final HistoryMessageData message) {
    // Fails fast when the calling thread is inside a suspending Room transaction, where a blocking
    // database call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned to the inserted row.
      final long _result = __insertionAdapterOfHistoryMessageData.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertList(final List<HistoryMessageData> message) {
    __db.assertNotSuspendingTransaction();
    // One transaction wraps the whole list. If any insert aborts on a constraint, the exception
    // propagates and the rows already inserted in the same call are rolled back too.
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the input list. An empty list runs no insert and yields
      // an empty list.
      final List<Long> _result = __insertionAdapterOfHistoryMessageData.insertAndReturnIdsList(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally after
    // endTransaction, so it is returned for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted, which is what the method reports.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int updateMessages(final int mark, final long startTime, final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessages.acquire();
    int _argIndex = 1;
    // Binds mark, startTime and endTime to the UPDATE's three placeholders from left to right.
    // Swapping them would write a time value into mark.
    _stmt.bindLong(_argIndex, mark);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      // Counts every row matched by the range, including rows that already held this mark.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessages.release(_stmt);
    }
  }

  @Override
  public int deleteMessagesUnMarked(final long currentTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesUnMarked.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesUnMarked.release(_stmt);
    }
  }

  @Override
  public int deleteMessagesByTime(final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesByTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesByTime.release(_stmt);
    }
  }

  @Override
  public int deleteMessagesMarked(final long startTime, final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesMarked.acquire();
    int _argIndex = 1;
    // startTime fills the lower bound and endTime the upper bound, and both are inclusive.
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesMarked.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Has no arguments to bind. The statement empties the whole table and reports how many rows it
    // removed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<HistoryMessageData>> getAllData() {
    final String _sql = "SELECT * FROM tb_history_message";
    // The count of 0 means there are no parameters to bind. The query object comes from Room's
    // shared pool and must be released exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow re-runs the callable whenever Room marks tb_history_message as changed, so
    // collectors get a fresh full list after each write through this database. false means no
    // transaction is opened around the read.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tb_history_message"}, new Callable<List<HistoryMessageData>>() {
      @Override
      public List<HistoryMessageData> call() throws Exception {
        // The trailing null passes no cancellation signal, so a running read here cannot be
        // interrupted partway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order of SELECT *
          // does not matter. A missing column throws instead of silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
          final int _cursorIndexOfWallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wallTime");
          final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeginNs = CursorUtil.getColumnIndexOrThrow(_cursor, "beginNs");
          final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "mark");
          final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
          final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
          // getCount presizes the list to the exact row count, so it does not grow while being
          // filled.
          final List<HistoryMessageData> _result = new ArrayList<HistoryMessageData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryMessageData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContent;
            // Nullable text columns are checked with isNull first, so a NULL stays null in the
            // entity.
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final int _tmpMsgType;
            _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
            final long _tmpWallTime;
            _tmpWallTime = _cursor.getLong(_cursorIndexOfWallTime);
            final long _tmpCpuTime;
            _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpBeginNs;
            _tmpBeginNs = _cursor.getLong(_cursorIndexOfBeginNs);
            final String _tmpStack;
            if (_cursor.isNull(_cursorIndexOfStack)) {
              _tmpStack = null;
            } else {
              _tmpStack = _cursor.getString(_cursorIndexOfStack);
            }
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final int _tmpPid;
            _tmpPid = _cursor.getInt(_cursorIndexOfPid);
            final int _tmpMark;
            _tmpMark = _cursor.getInt(_cursorIndexOfMark);
            final String _tmpReserve1;
            if (_cursor.isNull(_cursorIndexOfReserve1)) {
              _tmpReserve1 = null;
            } else {
              _tmpReserve1 = _cursor.getString(_cursorIndexOfReserve1);
            }
            final String _tmpReserve2;
            if (_cursor.isNull(_cursorIndexOfReserve2)) {
              _tmpReserve2 = null;
            } else {
              _tmpReserve2 = _cursor.getString(_cursorIndexOfReserve2);
            }
            // The argument order must match HistoryMessageData's constructor parameters, and every
            // row becomes a new object.
            _item = new HistoryMessageData(_tmpId,_tmpContent,_tmpMsgType,_tmpWallTime,_tmpCpuTime,_tmpDuration,_tmpBeginNs,_tmpStack,_tmpRecordTime,_tmpPid,_tmpMark,_tmpReserve1,_tmpReserve2);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a failing read still frees the cursor. The query object stays
          // bound for the next re-run of the Flow.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is collected, because the Flow may
      // invoke call many times and each run needs the query still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getData(final int pageSize, final Continuation<? super List<HistoryMessageData>> continuation) {
    // Rows come back in ascending id order, capped at pageSize. A pageSize of 0 gives an empty
    // list, and under SQLite's LIMIT rules a negative pageSize returns every row.
    final String _sql = "SELECT * FROM tb_history_message ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageSize);
    // The cancellation signal lets Room abort the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs without a transaction. The callable runs off the calling thread,
    // and its list resumes the suspended caller.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HistoryMessageData>>() {
      @Override
      public List<HistoryMessageData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
          final int _cursorIndexOfWallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wallTime");
          final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeginNs = CursorUtil.getColumnIndexOrThrow(_cursor, "beginNs");
          final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "mark");
          final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
          final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
          final List<HistoryMessageData> _result = new ArrayList<HistoryMessageData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryMessageData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final int _tmpMsgType;
            _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
            final long _tmpWallTime;
            _tmpWallTime = _cursor.getLong(_cursorIndexOfWallTime);
            final long _tmpCpuTime;
            _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpBeginNs;
            _tmpBeginNs = _cursor.getLong(_cursorIndexOfBeginNs);
            final String _tmpStack;
            if (_cursor.isNull(_cursorIndexOfStack)) {
              _tmpStack = null;
            } else {
              _tmpStack = _cursor.getString(_cursorIndexOfStack);
            }
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final int _tmpPid;
            _tmpPid = _cursor.getInt(_cursorIndexOfPid);
            final int _tmpMark;
            _tmpMark = _cursor.getInt(_cursorIndexOfMark);
            final String _tmpReserve1;
            if (_cursor.isNull(_cursorIndexOfReserve1)) {
              _tmpReserve1 = null;
            } else {
              _tmpReserve1 = _cursor.getString(_cursorIndexOfReserve1);
            }
            final String _tmpReserve2;
            if (_cursor.isNull(_cursorIndexOfReserve2)) {
              _tmpReserve2 = null;
            } else {
              _tmpReserve2 = _cursor.getString(_cursorIndexOfReserve2);
            }
            _item = new HistoryMessageData(_tmpId,_tmpContent,_tmpMsgType,_tmpWallTime,_tmpCpuTime,_tmpDuration,_tmpBeginNs,_tmpStack,_tmpRecordTime,_tmpPid,_tmpMark,_tmpReserve1,_tmpReserve2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow queries, this query runs once, so it is released as soon as its cursor
          // closes.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<Integer> getCounts() {
    // In SQLite, count(*) always yields exactly one non-null row, so the null branch below only
    // guards an empty cursor. Each table change emits the new total.
    final String _sql = "SELECT count(*) FROM tb_history_message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tb_history_message"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The boxed Integer lets the result be null, which the Flow's element type permits.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on collection for the same reason as in getAllData: this Flow re-runs the same
      // bound query on every table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getTotalCount() {
    // A blocking counterpart of getCounts that returns a primitive. An empty cursor maps to 0
    // instead of null.
    final String _sql = "SELECT count(*) FROM tb_history_message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally because this query runs once, whether the read succeeds or throws.
      _statement.release();
    }
  }

  @Override
  public List<HistoryMessageData> getMessages(final long startTime, final long endTime) {
    // Both bounds are inclusive, and rows are sorted oldest recordTime first. Rows that share a
    // recordTime come back in no guaranteed order.
    final String _sql = "SELECT * FROM tb_history_message WHERE recordTime >= ? AND recordTime <= ? ORDER BY recordTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfWallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wallTime");
      final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfBeginNs = CursorUtil.getColumnIndexOrThrow(_cursor, "beginNs");
      final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "mark");
      final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
      final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
      final List<HistoryMessageData> _result = new ArrayList<HistoryMessageData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryMessageData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        final long _tmpWallTime;
        _tmpWallTime = _cursor.getLong(_cursorIndexOfWallTime);
        final long _tmpCpuTime;
        _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpBeginNs;
        _tmpBeginNs = _cursor.getLong(_cursorIndexOfBeginNs);
        final String _tmpStack;
        if (_cursor.isNull(_cursorIndexOfStack)) {
          _tmpStack = null;
        } else {
          _tmpStack = _cursor.getString(_cursorIndexOfStack);
        }
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        final int _tmpMark;
        _tmpMark = _cursor.getInt(_cursorIndexOfMark);
        final String _tmpReserve1;
        if (_cursor.isNull(_cursorIndexOfReserve1)) {
          _tmpReserve1 = null;
        } else {
          _tmpReserve1 = _cursor.getString(_cursorIndexOfReserve1);
        }
        final String _tmpReserve2;
        if (_cursor.isNull(_cursorIndexOfReserve2)) {
          _tmpReserve2 = null;
        } else {
          _tmpReserve2 = _cursor.getString(_cursorIndexOfReserve2);
        }
        _item = new HistoryMessageData(_tmpId,_tmpContent,_tmpMsgType,_tmpWallTime,_tmpCpuTime,_tmpDuration,_tmpBeginNs,_tmpStack,_tmpRecordTime,_tmpPid,_tmpMark,_tmpReserve1,_tmpReserve2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryMessageData> getMessagesByStartTime(final long startTime, final long endTime) {
    // Filters on recordTime exactly like getMessages, then drops rows whose msgType is 1 and rows
    // whose duration is 0 or negative. For example, a row in range with msgType 2 and duration 0
    // is excluded.
    final String _sql = "SELECT * FROM tb_history_message WHERE recordTime >= ? AND recordTime <= ? AND msgType != 1 AND duration > 0 ORDER BY recordTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfWallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wallTime");
      final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfBeginNs = CursorUtil.getColumnIndexOrThrow(_cursor, "beginNs");
      final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "mark");
      final int _cursorIndexOfReserve1 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve1");
      final int _cursorIndexOfReserve2 = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve2");
      final List<HistoryMessageData> _result = new ArrayList<HistoryMessageData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryMessageData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        final long _tmpWallTime;
        _tmpWallTime = _cursor.getLong(_cursorIndexOfWallTime);
        final long _tmpCpuTime;
        _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpBeginNs;
        _tmpBeginNs = _cursor.getLong(_cursorIndexOfBeginNs);
        final String _tmpStack;
        if (_cursor.isNull(_cursorIndexOfStack)) {
          _tmpStack = null;
        } else {
          _tmpStack = _cursor.getString(_cursorIndexOfStack);
        }
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        final int _tmpMark;
        _tmpMark = _cursor.getInt(_cursorIndexOfMark);
        final String _tmpReserve1;
        if (_cursor.isNull(_cursorIndexOfReserve1)) {
          _tmpReserve1 = null;
        } else {
          _tmpReserve1 = _cursor.getString(_cursorIndexOfReserve1);
        }
        final String _tmpReserve2;
        if (_cursor.isNull(_cursorIndexOfReserve2)) {
          _tmpReserve2 = null;
        } else {
          _tmpReserve2 = _cursor.getString(_cursorIndexOfReserve2);
        }
        _item = new HistoryMessageData(_tmpId,_tmpContent,_tmpMsgType,_tmpWallTime,_tmpCpuTime,_tmpDuration,_tmpBeginNs,_tmpStack,_tmpRecordTime,_tmpPid,_tmpMark,_tmpReserve1,_tmpReserve2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column here maps directly to an int, long or String, so no
   * converter class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
