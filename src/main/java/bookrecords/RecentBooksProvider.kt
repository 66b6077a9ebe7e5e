package bookrecords

import bookdata.RecentBookItem
import com.tormelin.commonlib.db.execute.DbExecutor

/** The reading history for the shelf widget, newest first. */
object RecentBooksProvider {
    /** At most [count] books; reads the database on the calling thread (not the main thread). */
    @JvmStatic
    fun getRecentBooks(count: Int): ArrayList<RecentBookItem> {
        val result = ArrayList<RecentBookItem>()
        for (record in DbExecutor.getInstance().queryAll()) {
            if (result.size >= count) break
            if (!record.bookId.isNullOrEmpty()) result.add(RecentBookItem(record))
        }
        return result
    }
}
