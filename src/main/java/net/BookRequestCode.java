package net;

/** Action ids of the book detail requests (the ids the replacement server serves). */
public final class BookRequestCode {
    public static final int ACTION_GET_BOOK_MODULE = 10110;
    public static final int ACTION_GET_COMMENT = 30005;
    public static final int ACTION_ADD_TO_BOOKSHELF = 9072;

    private BookRequestCode() {
    }
}
