package com.tormelin.reader.viewmodel;

/** Result of a request that answers with data: the data on success, else the message to show. */
public interface BindEmailCallback<T> {
    void onSuccess(T data);

    /** Screens that only act on success need not handle the error. */
    default void onError(String message) {
    }
}
