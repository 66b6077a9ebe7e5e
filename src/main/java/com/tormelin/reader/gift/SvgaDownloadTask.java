/*
 * Downloads one URL to a local path on a background thread, then reports the url and savePath to
 * an optional listener.
 */
package com.tormelin.reader.gift;

import android.os.AsyncTask;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.extend.HttpHelper;

/**
 * 下载任务
 */
public class SvgaDownloadTask extends AsyncTask<Void, Void, Void> {
    private DownloadListener2 listener;

    private String url;
    private String savePath;

    public SvgaDownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (listener != null) {
            listener.onDownloaded(url, savePath);
        }
    }

    public SvgaDownloadTask(String url, String savePath, DownloadListener2 listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // setSync(true) keeps the download inside this background call, so onPostExecute fires
        // only after the download returns.
        HttpHelper.Companion.getClient().newBuilder()
                .setDataClass(String.class)
                .setUrl(url)
                .setFilePath(ActivityUtils.ensureFilePath(savePath))
                .setResumable(true)
                .setSync(true)
                .downLoad();
        return null;
    }

    public String getUrl() {
        return url;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * The setters change fields that doInBackground, onPostExecute and SvgaCacheManager's
     * duplicate check read later.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public interface DownloadListener2 {
        void onDownloaded(String url, String savePath);
    }
}
