/*
 * Carries the download outcome onto the UI thread and asks for storage write permission there,
 * with SaveLocalTask as the action to run after a grant. The activity is checked again because it
 * may have ended since DownloadTask posted this task.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;

import com.tormelin.commonlib.common.ActivityUtils;
class UiSaveTask implements Runnable {
    final Activity activity;
    final DownloadTask downloadTask;
    final String imgPath;
    final String mp4Path;
    final boolean imgSuccess;
    final boolean mp4Success;

    UiSaveTask(DownloadTask downloadTask, Activity activity, boolean imgSuccess, boolean mp4Success, String imgPath,String mp4Path){
        this.downloadTask = downloadTask;
        this.activity = activity;
        this.imgSuccess = imgSuccess;
        this.mp4Success = mp4Success;
        this.imgPath = imgPath;
        this.mp4Path = mp4Path;
    }

    @Override
    public void run() {
        if (ActivityUtils.isActivityInvalid(activity)) return;
        //读写权限 标注为危险权限
        try {
            // Any exception from registering or launching is swallowed, so the page then receives
            // no result.
            downloadTask.owner.requestPermission(downloadTask.view, new SaveLocalTask(this), downloadTask.handler);
        } catch (Exception ex) {
            //无响应
        }
    }
}
