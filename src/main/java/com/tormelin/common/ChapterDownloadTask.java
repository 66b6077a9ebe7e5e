/*
 * Downloads one chapter file in the background and hands its local path to a ChapterLoadCallback
 * on the UI thread. doInBackground first returns a cached copy found by
 * ChapterLoader.findCachedFile. Otherwise it downloads url synchronously to localPath and, for a
 * .zip name, unzips it into a text file. onPostExecute then calls onSuccess for a non-empty path
 * and onFailed otherwise. Download and unzip failures go to AnalyticsReporter with the extras from
 * setAnalyticsParams merged in. Call setCallback and setAnalyticsParams before executing the task,
 * because the running task reads both.
 */
package com.tormelin.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import app.net.ConnectionChecker;

public class ChapterDownloadTask extends AsyncTask<Void, Void, String> {

    /**
     * The remote address; when the download fails, its host is also probed for reachability.
     */
    private String url;

    /**
     * Used for the cache lookup, the .zip test and unzipping, while the download itself is written
     * to localPath.
     */
    private String filePath;

    /**
     * Where the download is written: filePath itself when isAbsolute is true, otherwise the path
     * StorageUtils.getWritablePath returns for it.
     */
    private String localPath;

    private String chapterName;

    /**
     * Unzipping is tried only when this is true and filePath ends with zipSuffix; every
     * constructor except the six-argument one sets it to true.
     */
    private boolean deCompressZip;

    private String zipSuffix=".zip";

    /**
     * Only reported and passed back to callbacks; it plays no part in choosing the file.
     */
    private int chapterIndex=0;

    /**
     * Filled by setAnalyticsParams and merged into both analytics reports.
     */
    private Map extras = new HashMap();
    /**
     * Gives no chapter name, index 0, unzipping on and a relative filePath, through the
     * five-argument constructor with isAbsolute false.
     */
    public ChapterDownloadTask(String url, String filePath) {
        this(url, filePath, "", 0,false);
    }

    /**
     * Reads the whole file named by filePath (illegal characters removed, resolved through
     * StorageUtils.getFileEntry) into memory and returns the bytes passed through
     * Base64Codec.encode. Any failure returns the stack trace text instead. It is called only when
     * building the parse-error report.
     */
    private String computeFileMd5() {
        FileInputStream fileIn = null;
        try {
            File file = new File(StorageUtils.getFileEntry(StringUtils2.removeIllegalChars(filePath),0).getPath());
            fileIn = new FileInputStream(file);
            byte[] fileByteArray = new byte[1024];

            int read = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((read = fileIn.read(fileByteArray)) != -1) {
                out.write(fileByteArray, 0, read);
            }
            return codec.Base64Codec.encode(out.toByteArray());
        } catch (Throwable e) {
            return android.util.Log.getStackTraceString(e);
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Default methods chain into each other. onSuccess runs onDownloadFinished, which runs
     * onChapterReady, which runs onLoaded, and then onSuccess runs onFinish. onFailed cleans up,
     * runs onDownloadError (which runs onLoadFailed) and then onFinish. Overriding a middle step
     * without calling super cuts off the steps after it.
     */
    public static abstract class ChapterLoadCallback {

        public void onSuccess(String localPath, String chapterName, int index) {
            onDownloadFinished(localPath, chapterName, index);
            onFinish(localPath, chapterName, index);
        }

        public void onDownloadFinished(String localPath, String chapterName, int index) {
            onChapterReady(localPath, chapterName, index);
        }

        public void onChapterReady(String localPath, String chapterName, int index) {
            onLoaded(localPath, chapterName, index);
        }

        public void onLoaded(String localPath, String chapterName, int index) {
        }

        /** Runs last, after success or failure alike. */
        public void onFinish(String localPath, String chapterName, int index) {
        }

        public void onDownloadError(String localPath) {
            onLoadFailed();
        }

        public void onLoadFailed() {
        }

        public void onBalanceNotEnough(String message) {
        }

        /** A purchase check answered that the chapter must be paid (an empty path: nothing to open). */
        public void onBuyResult(String path) {
        }

        public void onFileSaved(String localPath) {

        }

        /**
         * onPostExecute passes a null localPath on every failure; new File then throws, the catch
         * logs it and the callbacks below still run. An existing file is renamed to its absolute
         * path plus "tmp" before the delete at the old path.
         */
        public void onFailed(String localPath, String chapterName, int index) {
            try {
                File errFile = new File(localPath);
                if (errFile.exists()) {
                    errFile.renameTo(new File(errFile.getAbsoluteFile() + "tmp"));
                    errFile.delete();
                }
            } catch (Throwable t) {
                LogUtils.logThrowable(t);
            }
            onDownloadError(localPath);
            onFinish(localPath, chapterName, index);
        }

        public void onStart() {

        }

    }

    /** What the caller of a chapter download hears: the chapter's local file, or failure. */
    public interface Callback {
        void onDownloaded(String path);

        void onChapterDownloaded(String path, String chapterName, int chapterIndex);

        void onFailed();
    }

    /**
     * May stay null, in which case onPostExecute reports nothing.
     */
    private ChapterLoadCallback callback;


    public ChapterDownloadTask(String url, String filePath, String chapterName,int chapterIndex) {
        this(url, filePath, chapterName,chapterIndex, true,false);
    }

    public ChapterDownloadTask(String url, String filePath, String chapterName,int chapterIndex, boolean isAbsolute) {
        this(url, filePath, chapterName,chapterIndex,true,isAbsolute);
    }

    /**
     * A relative filePath is resolved with 20*1024*1024 (20,971,520) as the second argument to
     * getWritablePath.
     */
    public ChapterDownloadTask(String url, String filePath, String chapterName,int chapterIndex, boolean deCompressZip,boolean isAbsolute) {
        this.url = url;
        this.filePath = filePath;
        this.chapterName = StringUtils2.removeIllegalChars(chapterName);
        this.localPath =isAbsolute? filePath: StorageUtils.getWritablePath(filePath,20*1024*1024);
        this.deCompressZip = deCompressZip;
        this.chapterIndex=chapterIndex;
    }

    public void setCallback(ChapterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {

        boolean result = false;
        // An unexpired cached file (for a .zip name, the .txt file with the same name) ends the
        // task with no download; findCachedFile deletes expired ones.
        String cacheFile = ChapterLoader.findCachedFile(filePath);
        if (!TextUtils.isEmpty(cacheFile)) {
           return cacheFile;
        }
        DownResponseData data = HttpHelper.Companion.getClient().newBuilder().setDataClass(String.class).setUrl(url)
                .setFilePath(StringUtils2.removeIllegalChars(localPath)).setResumable(true).setSync(true).downLoad();

        result = data != null && data.isSuccessful();

        if (result) {
            // Only .zip names are unzipped; any other file is returned as downloaded.
            if (deCompressZip && filePath.endsWith(zipSuffix)) {
                String txtLocalPath=null;
                try {
                    // A throw leaves txtLocalPath null, and the check below then counts it as a
                    // failure.
                    txtLocalPath = ChapterUnzipper.unzip(filePath, chapterName);
                } catch (Throwable t){
                    try {
                        HashMap<String, Object> put = new HashMap<>();
                        put.put("bizChapterIndex", chapterIndex);
                        put.put("bizUrl", url);
                        // extras is merged last, so a bizChapterIndex string set there replaces
                        // the int put above; for example, chapterIndex 0 with
                        // setAnalyticsParams(..., "12", ...) reports "12".
                        put.putAll(extras);
                        AnalyticsReporter.reportBizEvent("ChapterParseError", android.util.Log.getStackTraceString(t), computeFileMd5(), com.tormelin.common.record.RecordHelper.getInstance().getRecordInfo(), "", put);
                    } catch (Throwable e){
                        LogUtils.logThrowable(e);
                    }
                }

                // An empty or null unzip result deletes the downloaded archive at localPath and is
                // returned as is, so onPostExecute reports a failure.
                if(TextUtils.isEmpty(txtLocalPath)){
                    try {
                        File file = new File(localPath);
                        file.delete();
                    } catch (Throwable t){
                        LogUtils.logThrowable(t);
                    }

                }
                return  txtLocalPath;
            } else {
                return  localPath;
            }
        }else {
            try {
                boolean hostPing=false;
                boolean netWork=false;
                // Diagnostics only: the host lookup and a reachability probe with a 3000 ms
                // timeout run on this worker thread. Any exception, such as an unknown host, skips
                // the report and is only logged.
                InetAddress inetAddress = InetAddress.getByName(Uri.parse(url).getHost());
                hostPing= inetAddress.isReachable(3000);
                Context context =AppContext.getContext();
                netWork = ConnectionChecker.isNetworkAvailable(context);
                Map error= new HashMap<>();
                error.put("url",url);
                error.put("hostPing",hostPing);
                error.put("netWork",netWork);
                HashMap<String, Object> put = new HashMap<>();
                put.put("bizChapterIndex", chapterIndex);
                put.putAll(extras);
                AnalyticsReporter.reportBizEvent("ChapterDownloadError", JSON.toJSONString(error), url, com.tormelin.common.record.RecordHelper.getInstance().getRecordInfo(), "", put);
            }catch (Throwable e) {
                LogUtils.logThrowable(e);
            }
        }

        // Reached only after a failed download.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            // TextUtils.isEmpty covers both null and "", so an empty unzip result also counts as a
            // failure.
            if (TextUtils.isEmpty(result)) {
                callback.onFailed(result, chapterName,chapterIndex);
            } else {
                callback.onSuccess(result, chapterName,chapterIndex);
            }
        }
    }


    /**
     * Earlier values are cleared first; null or empty arguments are left out of extras.
     */
    public void setAnalyticsParams(String bookId,String chapterId,String chapterIndex,String chapterName){
        extras.clear();
        if(!TextUtils.isEmpty(bookId)){
            extras.put("bizBookId", bookId);
        }

        if(!TextUtils.isEmpty(chapterIndex)){
            extras.put("bizChapterIndex", chapterIndex);
        }

        if(!TextUtils.isEmpty(chapterId)){
            extras.put("bizChapterId", chapterId);
        }

        if(!TextUtils.isEmpty(chapterName)){
            extras.put("bizChapterName", chapterName);
        }
    };
}
