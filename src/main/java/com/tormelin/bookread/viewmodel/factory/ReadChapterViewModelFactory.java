/*
 * A ViewModelProvider.Factory that builds a new ReadChapterViewModel for the bookId and listener
 * given at construction; the provider calls create() when it holds no cached instance.
 */
package com.tormelin.bookread.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;

/** Makes the chapter view model of one book, with the listener that hears its chapter changes. */
public class ReadChapterViewModelFactory implements ViewModelProvider.Factory {
    private final String bookId;
    private final ReadChapterViewModel.ChapterChangeListener listener;

    public ReadChapterViewModelFactory(String bookId, ReadChapterViewModel.ChapterChangeListener listener) {
        this.bookId = bookId;
        this.listener = listener;
    }

    public String getBookId() {
        return bookId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts ReadChapterViewModel or any supertype of it, such as ViewModel itself; any other
        // class throws.
        if (!modelClass.isAssignableFrom(ReadChapterViewModel.class)) {
            throw new IllegalArgumentException("not a chapter view model: " + modelClass);
        }
        return (T) new ReadChapterViewModel(bookId, listener);
    }
}
