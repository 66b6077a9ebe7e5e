/*
 * Handles the response to the asynchronous purchase request sent by MultiBuyHelper.execute. On
 * success it refreshes the user, announces the book change and drops the previews of the bought
 * chapters. It then downloads them as zip files, with a DownloadProgressCallback that reports
 * success once the first file is cached. On a failed status it shows the server message and
 * reports failure. If the weakly held activity is gone, the response is ignored.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.MultiBuyItem;
import com.tormelin.beandata.batchchapter.MultiBuyResponse;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.DownloadTask;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.utils.NetExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MultiBuyPullCallback extends HttpCallback<BaseData<MultiBuyResponse>> {
    final WeakReference<Activity> activityRef;
    final MultiBuyHelper.MultiBuyInfo batchBuyInfo;
    final MultiBuyHelper.MultiBuyListener listener;

    @Override
    public void onPulled(BaseData<MultiBuyResponse> response) {
        Activity a = activityRef.get();

        // Returning here skips hideWait and the listener as well.
        if (a == null) {
            return;
        }

        if (batchBuyInfo == null) {
            return;
        }

        if (a instanceof BaseActivity) {
            ((BaseActivity) a).hideWait();
        }

        if (response.StatusCode == 10000) {
            // Marks the book with addBuyNoHint before the change notice goes out.
            if (batchBuyInfo.clearBookCache) {
                ChapterLoader.addBuyNoHint(batchBuyInfo.bookId);
            }

            UserManager.getInstance().refreshUser();
            BookEventNotifier.notifyBookChanged(batchBuyInfo.bookId);

            DownloadTask downloadTask = new DownloadTask();
            List<Map<String, String>> list = new ArrayList<>();

            // Only the first response object is read; its items list the bought chapters.
            MultiBuyResponse multiBuyResponse = response.ResponseObject.get(0);
            List<MultiBuyItem> itemList = multiBuyResponse.items;

            String firstFilePath = null;
            if (itemList.size() > 0) {
                // All chapters go into one folder per book. Example: bookId 123 with a first item
                // named Ch1, if removeIllegalChars leaves both unchanged, gives firstFilePath
                // /download/123/Ch1.zip.
                String downloadDir = "/download/" + StringUtils2.removeIllegalChars(batchBuyInfo.bookId);

                firstFilePath = downloadDir + "/" + StringUtils2.removeIllegalChars(itemList.get(0).name) + ".zip";

                for (MultiBuyItem item : itemList) {
                    // Each map describes one file for DownloadTask: source URL, target path and
                    // display name.
                    Map<String, String> map = new HashMap<>();

                    String filePath = downloadDir + "/" + StringUtils2.removeIllegalChars(item.name) + ".zip";
                    // 下载
                    map.put(DownloadTask.KEY_URL, item.downloadUrl);
                    map.put(DownloadTask.KEY_FILE_PATH, filePath);
                    map.put(DownloadTask.KEY_NAME, item.name);

                    list.add(map);
                    // bought: the chapter opens from its file, no more as its preview
                    ChapterCache.removePreview(StorageUtils.getFullPath(filePath));
                }
                downloadTask.addDownloadData(list);

                // The progress listener is set before the task starts, so it is in place for the
                // first progress event.
                DownloadProgressCallback callback = new DownloadProgressCallback(this, firstFilePath, downloadTask);
                downloadTask.setProgressListener(callback);
                // 多线程方式
                downloadTask.executeOnExecutor(NetExecutors.getExecutor());
            } else {
                // With no items nothing is downloaded, and success is reported at once with a null
                // file path.
                if (listener != null) {
                    listener.onBuySuccess(batchBuyInfo, null);
                }
            }
        } else {
            // The wait indicator was already hidden above, so a failed code needs only the toast
            // and the listener call.
            Toaster.postLongText(response.Description);
            if (listener != null) {
                listener.onBuyFailed(batchBuyInfo);
            }
        }

    }

    @Override
    public void onError(int errCode, @Nullable Throwable t) {
        // Network errors only show a short toast; hideWait and the listener are not called here.
        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
    }

    MultiBuyPullCallback(final WeakReference<Activity> activityRef, final MultiBuyHelper.MultiBuyInfo batchBuyInfo, final MultiBuyHelper.MultiBuyListener listener) {
        this.activityRef = activityRef;
        this.batchBuyInfo = batchBuyInfo;
        this.listener = listener;
    }
}
