/*
 * Keeps the reading history and one cached user as JSON rows in AppDatabase tables, sending every
 * read and write through AppDatabase.run with a result callback (null for writes). Each book row
 * also has bookId and readTime columns, so the database can filter and sort without parsing JSON.
 * Every book query goes through books(), which parses the json column, orders by readTime
 * descending and flags the newest record on unfiltered reads. The user is one row with the fixed
 * id 1, overwritten on each save.
 */
package com.tormelin.commonlib.db.execute;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.entry.UserEntry;

import java.util.ArrayList;
import java.util.List;

/** Reading history and the cached user, stored on the database thread; results on the main thread. */
public final class DbExecutor {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final DbExecutor INSTANCE = new DbExecutor();
    /** How many books the latest-books query returns. */
    static final int LATEST = 3;

    private DbExecutor() {
    }

    public static DbExecutor getInstance() {
        return INSTANCE;
    }

    // ---- reading history

    /** Stores the book's reading position, replacing its earlier record; a record without a time is read now. */
    public void saveHistory(final BookRecord record) {
        // A record without a bookId is dropped without touching the database.
        if (record == null || record.bookId == null) return;
        // The time is filled in before the JSON is built on the next line, so the stored json and
        // the readTime column hold the same value.
        if (record.readTime == 0) record.readTime = System.currentTimeMillis();
        final String json = JSON.toJSONString(record);
        AppDatabase.run(db -> {
            ContentValues v = new ContentValues();
            v.put("bookId", record.bookId);
            v.put("readTime", record.readTime);
            v.put("json", json);
            // On a constraint conflict the old row is deleted and this one inserted; the returned
            // row id goes to a null callback.
            return db.insertWithOnConflict(AppDatabase.BOOKS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }, null);
    }

    public void deleteBook(final String bookId) {
        AppDatabase.run(db -> db.delete(AppDatabase.BOOKS, "bookId = ?", new String[]{bookId}), null);
    }

    public void queryBook(final String bookId, QueryCallback<BookRecord> callback) {
        AppDatabase.run(db -> {
            // String.valueOf turns a null id into the text "null". Because where is set, books()
            // does not flag readLatest here.
            List<BookRecord> list = books(db, "bookId = ?", new String[]{String.valueOf(bookId)}, null);
            return list.isEmpty() ? null : list.get(0);
        }, callback);
    }

    public void queryBookRecord(String bookId, QueryCallback<BookRecord> callback) {
        queryBook(bookId, callback);
    }

    /** The whole history, most recently read first. */
    public void queryBooks(QueryCallback<List<BookRecord>> callback) {
        AppDatabase.run(db -> books(db, null, null, null), callback);
    }

    public void query(QueryCallback<List<BookRecord>> callback) {
        queryBooks(callback);
    }

    /** The few most recently read books, newest first. */
    public void queryLatestBooks(QueryCallback<List<BookRecord>> callback) {
        // LATEST goes in as the SQL LIMIT text "3".
        AppDatabase.run(db -> books(db, null, null, String.valueOf(LATEST)), callback);
    }

    /** The whole history, read at once on the calling thread (not the main thread). */
    public List<BookRecord> queryAll() {
        // Runs synchronously, bypassing AppDatabase.run, so the result is returned directly rather
        // than through a callback.
        return books(AppDatabase.get().getReadableDatabase(), null, null, null);
    }

    /**
     * Shared with ReadRecordExecutor; rows whose JSON parses to null are skipped.
     */
    static List<BookRecord> books(SQLiteDatabase db, String where, String[] args, String limit) {
        List<BookRecord> list = new ArrayList<>();
        // The try-with-resources closes the cursor even if parsing throws.
        try (Cursor c = db.query(AppDatabase.BOOKS, new String[]{"json"}, where, args, null, null, "readTime DESC", limit)) {
            while (c.moveToNext()) {
                BookRecord r = JSON.parseObject(c.getString(0), BookRecord.class);
                if (r != null) list.add(r);
            }
        }
        // Only unfiltered queries flag the first record: with reads at times 300, 200 and 100, the
        // record read at 300 comes first and gets readLatest.
        if (!list.isEmpty() && where == null) list.get(0).readLatest = true;
        return list;
    }

    // ---- user

    public void saveUser(final UserEntry user) {
        if (user == null) return;
        final String json = JSON.toJSONString(user);
        AppDatabase.run(db -> {
            ContentValues v = new ContentValues();
            // The fixed id makes each save replace the single user row.
            v.put("id", 1);
            v.put("json", json);
            return db.insertWithOnConflict(AppDatabase.USER, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }, null);
    }

    public void queryUser(QueryCallback<UserEntry> callback) {
        AppDatabase.run(db -> {
            // The cursor is closed by the try; no row gives null.
            try (Cursor c = db.query(AppDatabase.USER, new String[]{"json"}, "id = 1", null, null, null, null)) {
                return c.moveToNext() ? JSON.parseObject(c.getString(0), UserEntry.class) : null;
            }
        }, callback);
    }
}
