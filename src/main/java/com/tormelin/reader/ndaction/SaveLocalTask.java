/*
 * Runs on the executor thread once storage permission is granted, forwarding the UiSaveTask's
 * flags, paths, WebView and handler to saveToLocal.
 */
package com.tormelin.reader.ndaction;

class SaveLocalTask implements Runnable {
    final UiSaveTask uiSaveTask;

    SaveLocalTask(UiSaveTask uiSaveTask){
        this.uiSaveTask = uiSaveTask;
    }
    @Override
    public void run() {
        uiSaveTask.downloadTask.owner.saveToLocal(uiSaveTask.imgSuccess, uiSaveTask.mp4Success, uiSaveTask.imgPath, uiSaveTask.mp4Path, uiSaveTask.downloadTask.view, uiSaveTask.downloadTask.handler);
    }
}
