/*
 * AsyncTask that downloads a list of files, each given as a map with url, name and filePath keys.
 * The files are handled one after another on the background thread, and a file whose path is
 * already cached is skipped. Each successful download is handed to DownloadFileHandler. Progress
 * is reported on the main thread as the fraction of entries handled. Data and listeners must be
 * set before the task runs.
 */
package com.tormelin.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private ProgressListener progressListener;
    private FileListener fileListener;

    private List<Map<String, String>> downloadData;
    private int totalCount = 0;
    private int doneCount = 0;

    public static String KEY_URL = "url";
    public static String KEY_NAME = "name";
    public static String KEY_FILE_PATH = "filePath";
    public static String KEY_INDEX = "index";

    public interface ProgressListener {
        void onProgress(float percent);
    }

    public interface FileListener {
        void onFileReady(Map<String, String> data);
    }

    public interface PathCallback {
        void onPath(String path);
    }

    public DownloadTask() {
        downloadData = new ArrayList<>();
    }

    /**
     * Adds to the data already held; totalCount always becomes the whole list's size.
     */
    public void addDownloadData(List<Map<String, String>> data) {
        downloadData.addAll(data);
        totalCount = downloadData.size();
    }

    @Override
    protected Void doInBackground(Void... none) {
        for (Map<String, String> data : downloadData) {
            String url = data.get(KEY_URL);
            if (fileListener != null) {
                // Called on the background thread before every entry, including ones skipped as
                // already cached.
                fileListener.onFileReady(data);
            }

            String path = data.get(KEY_FILE_PATH);
            String name = data.get(KEY_NAME);
            // The limit passed is 10 * 1024 * 1024 * 2 = 20971520.
            String tempPath = StorageUtils.getLimitedPath(path, 10 * 1024 * 1024 * 2);

            // 本地已有文件时不再下载
            if (TextUtils.isEmpty(ChapterLoader.findCachedFile(path))) {
                // Downloads synchronously and resumably to the absolute form of tempPath, so the
                // loop waits for each file.
                DownResponseData result = HttpHelper.Companion.getClient().newBuilder().setDataClass(String.class)
                        .setUrl(url).setFilePath(ActivityUtils.getAbsolutePath(tempPath)).setResumable(true).setSync(true).downLoad();
                final boolean succ = result != null && result.isSuccessful();
                if (succ) {
                    try {
                        // Errors from the handler are swallowed, so one bad file does not stop the
                        // rest.
                        DownloadFileHandler.onDownloaded(path, name);
                    } catch (Throwable ignore) {
                    }
                }
            }
            // Counted whether the file was skipped, failed or succeeded, so progress always
            // reaches 1 at the end.
            doneCount++;
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        if (progressListener != null) {
            // Three of four entries done gives 0.75. An empty list never publishes, so zero is
            // never divided by.
            progressListener.onProgress((float) doneCount / totalCount);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setFileListener(FileListener fileListener) {
        this.fileListener = fileListener;
    }
}
