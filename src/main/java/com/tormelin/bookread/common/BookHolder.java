package com.tormelin.bookread.common;

import java.util.Observable;

/** The book the reader last had open; observers (the store pages) are told when it changes. */
public class BookHolder extends Observable {
    public static class BookInfo {
        public final String bookId;

        public BookInfo(String bookId) {
            this.bookId = bookId;
        }
    }

    private static final BookHolder INSTANCE = new BookHolder();

    private volatile BookInfo book;

    public static BookHolder getInstance() {
        return INSTANCE;
    }

    public BookInfo getBook() {
        return book;
    }

    public void openBook(String bookId) {
        book = new BookInfo(bookId);
        setChanged();
        notifyObservers(book);
    }
}
