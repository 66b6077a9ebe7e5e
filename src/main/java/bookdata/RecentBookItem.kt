package bookdata

import com.tormelin.commonlib.db.entry.BookRecord
import com.tormelin.desk.DeskConstants

/** One recently read book as the shelf widget shows it: name, cover, and the link that reopens it. */
class RecentBookItem(private val record: BookRecord) {
    fun getName(): String = record.bookName ?: ""

    fun getCoverUrl(): String? = record.coverUrl

    /** Opens the reader where the book was left ("ndaction:lastread(bookid=...)"). */
    fun getAction(): String = String.format(DeskConstants.LAST_READ_BOOK_ACTION, record.bookId)
}
