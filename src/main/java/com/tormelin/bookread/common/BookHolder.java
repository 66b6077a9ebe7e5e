package com.tormelin.bookread.common;

import java.util.Observable;

/** The book the reader last had open; observers (the store pages) are told when it changes. */
public class BookHolder extends Observable {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BookHolder instance;
    private BookInfo mBook;

    public static BookHolder getInstance() {
        if (instance == null) {
            instance = new BookHolder();
        }
        return instance;
    }

    /**
     * Replaces the current book. setChanged must come first, because Observable.notifyObservers
     * does nothing unless the object is marked changed.
     */
    public void openBook(String bookpath) {
        mBook = new BookInfo(bookpath);
        setChanged();
        notifyObservers();
    }

    /**
     * Null until openBook has been called.
     */
    public BookInfo getBook() {
        return mBook;
    }

    private BookHolder() {

    }

    public static class BookInfo {

        public String bookId;

        public BookInfo(String bookid) {
            this.bookId = bookid;
        }
    }

}
