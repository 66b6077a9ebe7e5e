package com.tormelin.commonlib.db.execute;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's SQLite database: reading history (one row a book), the cached user (one row) and the
 * message talks. Records are kept as JSON next to the columns they are looked up and sorted by.
 * All calls run on one background thread, in order.
 */
final class AppDatabase extends SQLiteOpenHelper {
    static final String BOOKS = "book_record";
    static final String USER = "user_entry";
    static final String TALKS = "talk_entry";

    private static AppDatabase instance;
    static final ExecutorService DB = Executors.newSingleThreadExecutor();

    private AppDatabase(Context c) {
        super(c, "reader.db", null, 1);
    }

    static synchronized AppDatabase get() {
        if (instance == null) instance = new AppDatabase(AppContext.getContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BOOKS + " (bookId TEXT PRIMARY KEY, readTime INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE " + USER + " (id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE " + TALKS + " (owner TEXT, uid TEXT, ts INTEGER, json TEXT, PRIMARY KEY (owner, uid, ts))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs work on the database thread and delivers its result to callback on the main thread. */
    static <T> void run(final Work<T> work, final QueryCallback<T> callback) {
        DB.execute(() -> {
            T result = null;
            try {
                result = work.run(get().getWritableDatabase());
            } catch (RuntimeException e) {
                LogUtils.logException(e);
            }
            if (callback != null) {
                final T r = result;
                AppContext.post(() -> callback.onComplete(r));
            }
        });
    }

    interface Work<T> {
        T run(SQLiteDatabase db);
    }
}
