package com.tormelin.commonlib.db.dao;

import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;

/** The chapter where reading of a book stopped (a ReadRecord, or null). */
public final class ReadRecordDao {
    private static final ReadRecordDao INSTANCE = new ReadRecordDao();

    private ReadRecordDao() {
    }

    public static ReadRecordDao getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void queryRecord(String bookId, QueryCallback callback) {
        DbExecutor.getInstance().queryBook(bookId, callback);
    }
}
