package com.tormelin.reader.common;

/** Whether the book detail's content has been loaded and shown at least once in this process. */
public final class LoadingStatus {
    private static volatile boolean loaded;

    private LoadingStatus() {
    }

    public static void markLoaded() {
        loaded = true;
    }
}
