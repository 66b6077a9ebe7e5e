/*
 * Watches the chapter download started after a purchase. It reports success to the listener once
 * the first chapter's file can be found in the cache, at most once per instance.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.ChapterLoader;
import com.tormelin.common.DownloadTask;

class DownloadProgressCallback implements DownloadTask.ProgressListener{
    final MultiBuyPullCallback outer;
    final String firstFilePath;
    final DownloadTask downloadTask;

    boolean notified;

    @Override
    public void onProgress(float value) {
        // The notified flag, together with detaching the listener, keeps later progress events
        // from reporting success again.
        if (!notified) {
            String filePath = ChapterLoader.findCachedFile(firstFilePath);
            if (!TextUtils.isEmpty(filePath)) {
                notified = true;

                downloadTask.setProgressListener(null);

                if (outer.listener != null) {
                    // Passes the planned relative path, not the path that findCachedFile returned.
                    outer.listener.onBuySuccess(outer.batchBuyInfo, firstFilePath);
                }
            }
        }
    }

    DownloadProgressCallback(final MultiBuyPullCallback outer, final String firstFilePath, final DownloadTask downloadTask) {
        this.outer = outer;
        this.firstFilePath = firstFilePath;
        this.downloadTask = downloadTask;

        this.notified = false;
    }
}
