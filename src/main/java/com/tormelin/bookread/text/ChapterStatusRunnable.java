/*
 * Background task that writes the callback's chapter and status into TextViewerActivity's cached
 * chapter status.
 */
package com.tormelin.bookread.text;

class ChapterStatusRunnable implements Runnable {
     final ChapterStatusCallback callback;

    @Override
    public void run() {
        TextViewerActivity.updateCachedChapterStatus(callback.chapterInfo, callback.status);

    }

    ChapterStatusRunnable(ChapterStatusCallback callback) {
        this.callback = callback;
    }
}
