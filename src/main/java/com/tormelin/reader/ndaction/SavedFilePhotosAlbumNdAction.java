/*
 * Handles the "savedfilesphotosalbum" web action: a JSON map from the page names an image and/or a
 * video URL, these are downloaded and copied into the device's MediaStore, and the page is told
 * the outcome through a JavaScript callback. Control passes from shouldUrlLoading to DownloadTask
 * on the executor, then to UiSaveTask on the UI thread. UiSaveTask requests storage write
 * permission, and after a grant SaveLocalTask runs on the executor. SaveLocalTask calls
 * saveToLocal, which copies the files and calls notifyWebView. The activityResultLauncher field is
 * shared by requestPermission and unRegisterLauncher and is replaced on every request.
 */
package com.tormelin.reader.ndaction;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.net.utils.ExecutorUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.webview.NdActionWebHandler;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import files.FileHelper;
public class SavedFilePhotosAlbumNdAction extends NdAction {
    /**
     * These are the message what codes sent to the NdActionHandler after each MediaStore copy: 0
     * for a completed copy, -1 for a failed one.
     */
    public static int saveSuccess = 0;
    public static int saveError = -1;
    /**
     * The result is wrapped in single quotes, so the page function receives a string such as '1'
     * or '0'.
     */
    private static String JS_FORMAT = "javascript:savedfilesphotosalbum('%s')";

    /**
     * The result reaches the page by two routes: a JS call posted to the WebView's thread, and,
     * for a NdActionWebHandler, message 4 carrying the same script under "js_callback".
     */
    private void notifyWebView(final WebView webView, final String result, NdActionHandler ndActionHandler) {
        if(webView != null)
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(webView != null) {
                    // Both loadUrl and JSHookAop.loadUrl receive the same script, e.g.
                    // "javascript:savedfilesphotosalbum('1')" for result "1".
                    String waitJs = StringUtils.format(JS_FORMAT, result);
                    webView.loadUrl(waitJs);
                    JSHookAop.loadUrl(webView,waitJs);
                }
            }
        });
        if(ndActionHandler instanceof NdActionWebHandler){
            Bundle bundle = new Bundle();
            bundle.putString("js_callback", StringUtils.format(JS_FORMAT, result));
            // Message.obtain with a null target creates a message with what 4; sendMessage then
            // delivers it to this handler.
            Message message = Message.obtain(null, 4);
            message.setData(bundle);
            ndActionHandler.sendMessage(message);
        }
    }


    /**
     * find() succeeds whenever the string contains a '?' anywhere, because both \S* parts may
     * match nothing; it only decides whether a query part is cut off.
     */
    static final Pattern pattern = Pattern.compile("\\S*[?]\\S*");

    static String parseSuffix(String path) {
        Matcher matcher = pattern.matcher(path);
        String[] split = path.toString().split("/");
        String fileName = split[split.length - 1];
        if (matcher.find()) {
            String[] split1 = fileName.split("\\?");
            String[] parts = split1[0].split("\\.");
            return parts.length > 1 ? parts[parts.length - 1] : "";
        } else if (fileName.length() > 1) {
            String[] parts = fileName.split("\\.");
            return parts.length > 1 ? parts[parts.length - 1] : "";
        }
        return "";
    }

    /**
     * Holds the launcher from the most recent requestPermission call. Each call replaces it, and
     * the callbacks and unRegisterLauncher read this field rather than a local copy.
     */
    private ActivityResultLauncher activityResultLauncher;

    /**
     * Registers a fresh permission launcher under a unique key built from the activity's counter,
     * then launches the WRITE_EXTERNAL_STORAGE request. On a grant, action runs on the executor
     * thread, not the UI thread; on a denial the page is told "0" at once. Both routes then call
     * unRegisterLauncher. getActivity() must be a BaseActivity, or the cast throws to the caller.
     */
    final void requestPermission(WebView webView, final Runnable action, final NdActionHandler ndActionHandler) {
        activityResultLauncher = ((BaseActivity)getActivity()).registerLauncher(
                "startRequestPermission" + ((BaseActivity) getActivity()).getAndIncrement(),
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        if (result) {
                            ExecutorUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    action.run();
                                    // This is called only after action has returned, so the
                                    // release is scheduled once the copies are done.
                                    unRegisterLauncher();
                                }
                            });
                        } else {
                            notifyWebView(webView, "0", ndActionHandler);
                            unRegisterLauncher();
                        }
                    }
                }
        );
        activityResultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Inserts an empty row into the external images table, then copies the file's bytes into it.
     * On copy success the handler gets saveSuccess. On copy failure the row is deleted so no empty
     * entry remains, and the handler gets saveError. If the stream cannot be opened, the row is
     * deleted and the error is only logged. The page itself is notified by saveToLocal, not here.
     */
    private void saveFileToContent(File targetImage, WebView webView, NdActionHandler ndActionHandler) {
        if (targetImage == null)
            return;
        ContentValues values = new ContentValues();
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri, "rw");
            if (FileHelper.copyFileToStream(targetImage.getAbsolutePath(), outputStream)) {
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveSuccess);
                    ndActionHandler.sendMessage(message);
                }
            } else {
                getActivity().getContentResolver().delete(uri, null, null);
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveError);
                    ndActionHandler.sendMessage(message);
                }
            }
        } catch (FileNotFoundException e) {
            getActivity().getContentResolver().delete(uri, null, null);
            LogUtils.logException(e);
        }
    }

    /**
     * Uses the same insert-then-write pattern as saveFileToContent, but encodes the bitmap as PNG
     * at quality 100 and closes the stream in a finally block even if compress throws. Unlike the
     * file and video savers, it also posts "1" or "0" to the page itself.
     */
    private void saveImageToContent(Bitmap bitmap, WebView webView, NdActionHandler ndActionHandler) {
        if (bitmap == null)
            return;
        ContentValues values = new ContentValues();
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri, "rw");
            boolean compressed;
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
            }
            if (compressed) {
                if (webView != null)
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String waitJs = StringUtils.format(JS_FORMAT, "1");
                            webView.loadUrl(waitJs);
                            JSHookAop.loadUrl(webView,waitJs);
                        }
                    });
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveSuccess);
                    ndActionHandler.sendMessage(message);
                }
            } else {
                getActivity().getContentResolver().delete(uri, null, null);
                if (webView != null)
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String waitJs = StringUtils.format(JS_FORMAT, "0");
                            webView.loadUrl(waitJs);
                            JSHookAop.loadUrl(webView,waitJs);
                        }
                    });
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveError);
                    ndActionHandler.sendMessage(message);
                }
            }
        } catch (FileNotFoundException e) {
            getActivity().getContentResolver().delete(uri, null, null);
            LogUtils.logException(e);
        }
    }

    /**
     * Copies each downloaded file whose flag is set into MediaStore, image first, then video. The
     * page gets "1" if at least one download succeeded and "0" only if both failed. This reflects
     * the downloads, not the copies, whose outcomes reach the handler as saveSuccess or saveError.
     * Example: image downloaded and video failed gives one copy and "1".
     */
    final void saveToLocal(boolean isImgOk, boolean isFileOk, String imgPath, String fileUrl, WebView webView, NdActionHandler ndActionHandler) {
        if (isImgOk) {
            File img = new File(imgPath);
            saveFileToContent(img, webView, ndActionHandler);
        }
        if (isFileOk) {
            File file = new File(fileUrl);
            saveVideoToContent(file, webView, ndActionHandler);
        }
        if (!isImgOk && !isFileOk) {
            notifyWebView(webView, "0", ndActionHandler);
        } else {
            notifyWebView(webView, "1", ndActionHandler);
        }
    }

    /**
     * Mirrors saveFileToContent but inserts into the external video table, so a downloaded video
     * is listed among videos rather than images.
     */
    private void saveVideoToContent(File targetVideo, WebView webView, NdActionHandler ndActionHandler) {
        if (targetVideo == null)
            return;
        ContentValues values = new ContentValues();
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri, "rw");
            if (FileHelper.copyFileToStream(targetVideo.getAbsolutePath(), outputStream)) {
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveSuccess);
                    ndActionHandler.sendMessage(message);
                }
            } else {
                getActivity().getContentResolver().delete(uri, null, null);
                if (ndActionHandler != null) {
                    Message message = ndActionHandler.obtainMessage(saveError);
                    ndActionHandler.sendMessage(message);
                }
            }
        } catch (FileNotFoundException e) {
            getActivity().getContentResolver().delete(uri, null, null);
            LogUtils.logException(e);
        }
    }


    /**
     * Does not unregister straight away. It posts a task to the application's init handler, and
     * that task adds a lifecycle observer that unregisters at ON_DESTROY. The observer reads the
     * field when the event fires, so it releases whichever launcher is stored at that moment. If
     * the init handler is null, nothing is scheduled. Each call with a non-null handler adds
     * another observer.
     */
    private void unRegisterLauncher() {
        if (activityResultLauncher == null) return;

        Handler handler = ApplicationReader.initHandler;
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY && activityResultLauncher != null) {
                                activityResultLauncher.unregister();
                            }
                        }

                        @Override
                        public void run() {
                            // Any exception here, such as a failed BaseActivity cast, is logged,
                            // and then no observer is added.
                            try {
                                ((BaseActivity) getActivity()).getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
            );
        }
    }

    /**
     * The scan is handed to MediaScannerConnection.scanFile, which connects, scans and
     * disconnects by itself.
     */
    public void scannerToMedia(File file) {
        // Null MIME types let the scanner infer the type from the file extension; no completion
        // callback is given.
        MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }


    @Override
    public String getActionType() {
        // This is the same name that create() and JS_FORMAT use.
        return "savedfilesphotosalbum";
    }

    @Override
    protected int shouldUrlLoading(final WebView webView, final NdAction.ActionEntity entity, final NdActionHandler ndActionHandler) {
        if (entity != null) {
            String jsValue = entity.getUrl();
            if (!TextUtils.isEmpty(jsValue)) {
                String decode = URLDecoder.decode(jsValue);
                Map map = JSON.parseObject(decode, Map.class);
                if(map==null || map.isEmpty()){
                    return 0;
                }
                ExecutorUtils.getExecutor().execute(new DownloadTask(this, map, webView, ndActionHandler));
            }
        }
        return 0;
    }

    /**
     * Wraps web unchanged, e.g. create("x") gives "ndaction:savedfilesphotosalbum(x)".
     */
    public static String create(String web) {
        return StringUtils.format("ndaction:savedfilesphotosalbum(%s)",web);
    }
}
