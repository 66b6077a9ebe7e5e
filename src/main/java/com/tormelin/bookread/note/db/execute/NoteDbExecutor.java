/*
 * Stores reading notes in one SQLite table through a single shared open helper built on the
 * application context. addNote and deleteNote queue their database work on one worker thread, so
 * writes run one at a time in the order they were submitted. They hand their results to the main
 * looper through deliver. queryNotes runs on the caller's own thread and returns a fresh list
 * sorted by begin location.
 */
package com.tormelin.bookread.note.db.execute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.db.execute.QueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the reader's notes in a SQLite table. Writes run on one background thread and report
 * back on the main thread; the chapter's notes are read synchronously (the reader loads them
 * off the main thread).
 */
public class NoteDbExecutor extends SQLiteOpenHelper {
    /**
     * Table name shared by onCreate, the insert, the delete and the query, so all of them must
     * agree on it.
     */
    private static final String TABLE = "notes";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NoteDbExecutor instance;

    /**
     * A single thread, so an insert and a later delete of the same note run in submission order
     * and never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every callback that deliver posts runs on the UI thread,
     * whichever thread queued the work.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Database file name and schema version 1; no cursor factory is passed.
     */
    private NoteDbExecutor(Context context) {
        super(context, "book_notes.db", null, 1);
    }

    /**
     * Synchronized so that two threads making the first call still get one helper, and so one
     * connection pool.
     */
    public static synchronized NoteDbExecutor getInstance() {
        if (instance == null) {
            instance = new NoteDbExecutor(AppContext.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is assigned by SQLite; chapter_index is stored as TEXT while both locations are
        // INTEGER, and queryNotes reads them back with the same types.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, chapter_id TEXT,"
                + " chapter_index TEXT, begin_location INTEGER, end_location INTEGER, content TEXT, color INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null callback drops the result; the work itself still ran on the worker.
     */
    private <T> void deliver(QueryCallback<T> callback, T result) {
        if (callback != null) {
            main.post(() -> callback.onComplete(result));
        }
    }

    /** Saves the note; the callback (may be null) gets its new id. */
    public void addNote(NoteEntry entry, QueryCallback<Long> callback) {
        // The entry's fields are read when the worker runs this task, not at call time, so changes
        // made in between are saved.
        worker.execute(() -> {
            ContentValues v = new ContentValues();
            v.put("book_id", entry.bookId);
            v.put("chapter_id", entry.chapterId);
            v.put("chapter_index", entry.chapterIndex);
            v.put("begin_location", entry.noteBeginLocation);
            v.put("end_location", entry.noteEndLocation);
            v.put("content", entry.noteContent);
            v.put("color", entry.color);
            // insert returns the new row id, or -1 when the row could not be written; that value
            // is stored in the entry before the callback is posted.
            entry.id = getWritableDatabase().insert(TABLE, null, v);
            deliver(callback, entry.id);
        });
    }

    /** Deletes the note; the callback gets the number of notes deleted. */
    public void deleteNote(long id, QueryCallback<Integer> callback) {
        // delete returns the affected row count: 1 when a note with this id existed, 0 otherwise.
        worker.execute(() -> deliver(callback,
                getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)})));
    }

    /** The notes of one chapter, in reading order. */
    public List<NoteEntry> queryNotes(String bookId, String chapterId) {
        List<NoteEntry> notes = new ArrayList<>();
        // The cursor is closed by try-with-resources even if reading a column throws; rows come
        // back in ascending begin_location order.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "book_id = ? AND chapter_id = ?",
                new String[]{bookId, chapterId}, null, null, "begin_location")) {
            // The cursor starts before the first row, so an empty result skips the loop and
            // returns an empty list, never null.
            while (c.moveToNext()) {
                NoteEntry e = new NoteEntry();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent,
                // rather than reading a wrong index.
                e.id = c.getLong(c.getColumnIndexOrThrow("id"));
                e.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
                e.chapterId = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                e.chapterIndex = c.getString(c.getColumnIndexOrThrow("chapter_index"));
                e.noteBeginLocation = c.getLong(c.getColumnIndexOrThrow("begin_location"));
                e.noteEndLocation = c.getLong(c.getColumnIndexOrThrow("end_location"));
                e.noteContent = c.getString(c.getColumnIndexOrThrow("content"));
                e.color = c.getInt(c.getColumnIndexOrThrow("color"));
                notes.add(e);
            }
        }
        return notes;
    }
}
