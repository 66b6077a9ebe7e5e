package com.tormelin.commonlib.db.execute;

import com.tormelin.commonlib.db.entry.BookRecord;

import java.util.List;

/** The stored reading position of one chapter of a book. */
public final class ReadRecordExecutor {
    private static final ReadRecordExecutor INSTANCE = new ReadRecordExecutor();

    private ReadRecordExecutor() {
    }

    public static ReadRecordExecutor getInstance() {
        return INSTANCE;
    }

    /** The book's record if reading stopped in that chapter, else null. */
    public void queryReadRecord(final String bookId, final int chapterIndex, QueryCallback<BookRecord> callback) {
        AppDatabase.run(db -> {
            List<BookRecord> list = DbExecutor.books(db, "bookId = ?", new String[]{String.valueOf(bookId)}, null);
            return list.isEmpty() || list.get(0).chapterIndex != chapterIndex ? null : list.get(0);
        }, callback);
    }
}
