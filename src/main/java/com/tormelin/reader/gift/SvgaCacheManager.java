/*
 * Caches gift SVGA animation files in a temp storage folder, naming each file after the decimal
 * hashCode of its URL. download and prefetch both return early when the file already exists.
 * Otherwise each starts an SvgaDownloadTask on the network executor, unless a task for the same
 * URL (compared ignoring case) is already running. downloadingTasks tracks the tasks in flight,
 * and each task removes itself in onPostExecute.
 */
package com.tormelin.reader.gift;

import android.os.AsyncTask;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物动画资源管理器
 */
public class SvgaCacheManager {
    private static SvgaCacheManager instance;

    private File cacheDir;

    /**
     * A task is added before it executes and removed when it completes, so a second download of
     * the same URL is blocked while the first task runs.
     */
    private List<SvgaDownloadTask> downloadingTasks=new ArrayList<>();

    private SvgaCacheManager() {
        String sd = StorageUtils.getStoragePath("/temp/svgaCache");
        cacheDir = new File(sd);
    }

    public static SvgaCacheManager getInstance() {
        if (instance == null) {
            instance = new SvgaCacheManager();
        }
        return instance;
    }

    /**
     * 下载缓存
     *
     * @param url              欲下载的URL
     * @param downloadListener 下载结束回调监听器
     */
    public void download(String url, SvgaDownloadTask.DownloadListener2 downloadListener) {
        File cacheFile = new File(getCachePath(url));
        if (cacheFile.exists()) {
            if (downloadListener != null) {
                // On a cache hit the listener is called at once, on the caller's thread.
                downloadListener.onDownloaded(url, cacheFile.getAbsolutePath());
            }
            return;
        }
        boolean downLoading = false;
        // If the URL is already downloading, no task is started and this call's listener is not
        // attached to the running task.
        for (SvgaDownloadTask task : downloadingTasks) {
            if (task.getUrl().equalsIgnoreCase(url)) {//正在下载
                downLoading = true;
                break;
            }
        }
        if (!downLoading) {
            AsyncTask<Void, Void, Void> downloadTask = new SvgaDownloadTask(url, getCachePath(url), downloadListener) {
                @Override
                protected void onPostExecute(Void unused) {
                    // super.onPostExecute notifies the listener before the task is removed from
                    // the list.
                    super.onPostExecute(unused);
                    if (downloadingTasks!=null&&downloadingTasks.contains(this)){
                        downloadingTasks.remove(this);
                    }
                }
            };
            downloadingTasks.add((SvgaDownloadTask) downloadTask);
            downloadTask.executeOnExecutor(NetExecutors.getExecutor());
        }
    }

    public String getCachePath(String url) {
        // A URL with a negative hashCode gives a file name such as -1234 under cacheDir.
        String localPath = String.valueOf(url.hashCode());
        return new File(cacheDir, localPath).getAbsolutePath();
    }

    public boolean isCached(String url) {
        return new File(getCachePath(url)).exists();
    }

    /**
     * 预下载资源
     */
    public void prefetch(String url) {
        File cacheFile = new File(getCachePath(url));
        if (cacheFile.exists()) {
            return;
        }
        boolean downLoading = false;
        for (SvgaDownloadTask task : downloadingTasks) {
            if (task.getUrl().equalsIgnoreCase(url)) {//正在下载
                downLoading = true;
                break;
            }
        }
        if (!downLoading) {
            // Follows the same flow as download but has no listener, so completion only shows as
            // the task leaving downloadingTasks.
            AsyncTask<Void, Void, Void> downloadTask = new SvgaDownloadTask(url, getCachePath(url)) {
                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (downloadingTasks!=null&&downloadingTasks.contains(this)){
                        downloadingTasks.remove(this);
                    }
                }
            };
            downloadingTasks.add((SvgaDownloadTask) downloadTask);
            downloadTask.executeOnExecutor(NetExecutors.getExecutor());
        }
    }
}
