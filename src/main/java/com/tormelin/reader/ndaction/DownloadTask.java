/*
 * Downloads the image and the video named in a parsed action map, off the UI thread, then hands
 * the outcome to UiSaveTask on the activity's UI thread. The "img" and "file" entries are each
 * fetched only when they are non-empty strings. Each entry's success flag and local path travel on
 * together, with false and "" for an entry that was absent or failed. The two downloads run one
 * after the other because each call is synchronous.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.DownResponseData;
import com.tormelin.net.ResultCode;

import java.io.File;
import java.util.Map;

class DownloadTask implements Runnable {
    final SavedFilePhotosAlbumNdAction owner;
    final Map map;
    final WebView view;
    final NdActionHandler handler;

    DownloadTask(SavedFilePhotosAlbumNdAction savedFilePhotosAlbumNdAction, Map map, WebView webView, NdActionHandler ndActionHandler) {
        this.owner = savedFilePhotosAlbumNdAction;
        this.map = map;
        this.view = webView;
        this.handler = ndActionHandler;
    }

    @Override
    public void run() {
        boolean imgSuccess = false;
        String imgPath = "";
        Object img = map.get("img");
        if (img instanceof String && !TextUtils.isEmpty((String) img)) {
            String path = (String) img;
            String suffix = SavedFilePhotosAlbumNdAction.parseSuffix(path);
            if (TextUtils.isEmpty(suffix)) {
                suffix = "jpg";
            }
            imgPath = StorageUtils.getFullPath(File.separator + "download" + File.separator + img.hashCode() + "." + suffix);
            HttpHelper.Builder builder = HttpHelper.Companion.getClient().newBuilder().setDataClass(String.class).setUrl(path).setFilePath(ActivityUtils.ensureFilePath(imgPath));
            DownResponseData result = builder.setResumable(true).setSync(true).downLoad();
            // Success needs a non-null result whose code equals OK_0; any other outcome leaves the
            // flag false, so this entry is not copied later.
            if (result != null && ResultCode.OK_0.getCode() == result.getResultCode()) {
                imgSuccess = true;
            }
        }
        boolean mp4Success = false;
        String mp4Path = "";
        Object mp4 = map.get("file");
        if (mp4 instanceof String) {
            String file = (String) mp4;
            if (!TextUtils.isEmpty(file)) {
                String suffix = SavedFilePhotosAlbumNdAction.parseSuffix(file);
                if (TextUtils.isEmpty(suffix)) {
                    suffix = "mp4";
                }
                mp4Path = StorageUtils.getFullPath(File.separator + "download" + File.separator + file.hashCode() + "." + suffix);
                HttpHelper.Builder builder = HttpHelper.Companion.getClient().newBuilder().setDataClass(String.class).setUrl(file).setFilePath(ActivityUtils.ensureFilePath(mp4Path));
                DownResponseData result = builder.setResumable(true).setSync(true).downLoad();
                if (result != null && ResultCode.OK_0.getCode() == result.getResultCode()) {
                    mp4Success = true;
                }
            }
        }
        Activity activity = owner.getActivity();
        // The activity may have ended during the downloads; then nothing is posted and the page
        // never receives a result.
        if (ActivityUtils.isActivityInvalid(activity)) return;
        activity.runOnUiThread(new UiSaveTask(this, activity, imgSuccess, mp4Success, imgPath, mp4Path));
    }
}
