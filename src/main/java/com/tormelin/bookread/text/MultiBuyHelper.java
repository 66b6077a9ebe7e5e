/*
 * Drives chapter purchases against the server. The multi-chapter flow starts in
 * startMultiBuyAsync, which shows the wait indicator and runs a BatchBuyTask on the network
 * executor. That task calls checkMultiBuy and posts the result to the UI thread, which either
 * calls showMultiBuyConfirm or calls execute directly. execute sends the purchase asynchronously,
 * and MultiBuyPullCallback then downloads the bought chapters and calls the MultiBuyListener.
 * requestBookBuy is a separate, blocking whole-book purchase with the same retry pattern.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.WorkerThread;

import app.net.RequestUrlBuilder;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.MultiBuyCheckResponse;
import com.tormelin.beandata.batchchapter.MultiBuyResponse;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.utils.NetExecutors;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class MultiBuyHelper {
    /**
     * Per-purchase settings read along the whole flow. Callers fill them before
     * startMultiBuyAsync, and the same instance is handed back to the listener.
     */
    public static class MultiBuyInfo {
        /**
         * When set, a successful purchase calls ChapterLoader.addBuyNoHint for bookId.
         */
        public boolean clearBookCache;

        /**
         * Chooses between the confirm dialog and an immediate purchase after a successful check.
         */
        public boolean needConfirm;
        /**
         * 是否需要重试
         */
        public boolean needRetry;

        /**
         * Optional check URL. When non-empty, checkMultiBuy uses it as the base instead of the
         * tagged request and does not send typeValue.
         */
        public String href;
        public String bookId;
        public String chapterId;
        /**
         * 多章购买类型
         */
        public String typeValue;

        /**
         * A null chapter leaves the fields unchanged.
         */
        public void fillFromChapter(BookChapterInfo chapter) {
            if (null == chapter)
                return;

            bookId = chapter.bookId;
            chapterId = chapter.getChapterId();
        }
    }

    public interface MultiBuyListener {

        void onBuySuccess(MultiBuyInfo multiBuyInfo, String filePath);

        void onBuyFailed(MultiBuyInfo multiBuyInfo);
    }

    /**
     * Blocking; it must run off the UI thread. The retry sleep comes only between attempts, so
     * five failures with needRetry mean four sleeps, about 8 seconds. It returns the last
     * response, or null if a request returned null. On success it refreshes the user and notifies
     * that the book changed.
     */
    @WorkerThread
    public static BaseData requestBookBuy(Context context, String bookId, boolean needRetry) {
        BaseData jsonData = null;

        // 全本购买，按2秒间隔重试，最多请求5次
        boolean successful = false;
        int retryCount = needRetry ? 5 : 1;
        int currentRetry = 0;
        while (currentRetry < retryCount && !successful) {
            RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
            urlBuilder.putParam("bookid", bookId);
            // The URL is rebuilt on each attempt with the same parameter.
            String url = urlBuilder.buildUrlForTag(40121);

            jsonData = (BaseData) HttpHelper.Companion.getInstance().newBuilder().setResponseType(Void.class)
                    .setUrl(url).setRequestCode(40121).setSync(true).execute();

            // 已退出当前页面
            if (ActivityUtils.isContextDestroyed(context)) {
                // Stops without retrying once the context's screen is destroyed, returning
                // whatever the last request gave.
                break;
            }

            if (null != jsonData) {
                if (jsonData.StatusCode != 10000) {
                    currentRetry++;

                    if (currentRetry < retryCount) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            LogUtils.logException(ex);
                        }
                    }
                } else {
                    successful = true;
                    UserManager.getInstance().refreshUser();
                    BookEventNotifier.notifyBookChanged(bookId);
                }
            } else {
                // A null response ends the loop at once instead of retrying.
                break;
            }
        }

        return jsonData;
    }

    /**
     * 查询是否可以购买多章
     *
     * @param activity 当前操作的容器，即当前操作的Activity
     * @param info     购买相关配置信息
     */
    @WorkerThread
    public static BaseData<MultiBuyCheckResponse> checkMultiBuy(WeakReference<Activity> activity, MultiBuyInfo info) {
        // Blocking. It builds the URL once, then loops: code 10000 ends the loop, and anything
        // else counts as one try, with a 2-second sleep before the next. With needRetry the limit
        // is 5 tries, otherwise 1. It returns the last response, which may be null or a failure,
        // so callers check it themselves.
        BaseData<MultiBuyCheckResponse> response = null;

        int retryTime = 0;

        int maxCount = info.needRetry ? 5 : 1;
        String url;
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // A non-empty href takes precedence; the book and chapter ids are appended to it as
        // parameters.
        if (!StringUtils.isEmpty(info.href)) { // 请求url

            builder.setBaseUrl(info.href);

            builder.putParam("BookId", info.bookId);

            builder.putParam("ChapterId", info.chapterId);

            url = builder.getDefaultUrl();
        } else {
            builder.putParam("BookId", info.bookId);

            builder.putParam("ChapterId", info.chapterId);
            builder.putParam("typevalue", info.typeValue);

            url = builder.buildUrlForTag(20004);
        }

        boolean success = false;

        while (retryTime < maxCount && !success) {

            // Checked before each request, so no further request goes out after the activity is
            // gone; response then keeps its previous value.
            if (activity.get() == null) {
                break;
            }

            response = (BaseData) HttpHelper.Companion.getInstance().newBuilder().setResponseType(MultiBuyCheckResponse.class)
                    .setUrl(url).setRequestCode(20004).setSync(true).execute();

            if (null != response && response.StatusCode == 10000) {
                success = true;
            } else {
                retryTime++;

                if (retryTime < maxCount) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        LogUtils.logException(ex);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Sends the actual purchase request for buyLink asynchronously. The result goes to
     * MultiBuyPullCallback, which hides the wait indicator and notifies the listener.
     */
    public static void execute(Activity activity, String buyLink, MultiBuyInfo batchBuyInfo, MultiBuyListener listener) {

        if (activity instanceof BaseActivity) {
            BaseActivity b = (BaseActivity) activity;
            // Avoids stacking a second wait indicator when the check step left one showing.
            if (!b.isWaiting())
                b.showWait();
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.setBaseUrl(buyLink);

        String url = urlBuilder.getDefaultUrl();

        WeakReference<Activity> reference = new WeakReference<>(activity);

        HttpHelper.Companion.getInstance().newBuilder().setResponseType(MultiBuyResponse.class).
                setUrl(url).setAsync(true).
                setCallback(new MultiBuyPullCallback(reference, batchBuyInfo, listener)).execute();
    }

    /**
     * Entry point for a multi-chapter purchase. Pending chapter downloads are cancelled first,
     * then the wait indicator is shown. The check runs on the network executor, so this returns
     * immediately.
     */
    public static void startMultiBuyAsync(Activity activity, MultiBuyInfo info, MultiBuyListener listener) {
        ChapterCache.cancelDownloads();

        WeakReference<Activity> reference = new WeakReference<>(activity);

        if (activity instanceof BaseActivity) {
            BaseActivity b = (BaseActivity) activity;
            b.showWait();
        }

        Executor executor = NetExecutors.getExecutor();

        executor.execute(new BatchBuyTask(info, reference, listener));
    }

    /**
     * Asks the user to confirm using the server's check message. Confirming calls execute with the
     * check's href; cancelling does nothing, and the listener gets no callback.
     */
    public static void showMultiBuyConfirm(Activity activity, MultiBuyCheckResponse.CheckMsg checkMsg, MultiBuyInfo batchBuyInfo, MultiBuyListener l) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            // 已不再活动
            return;
        }

        String title = "";
        ConfirmDialog dialog = new ConfirmDialog(activity, title, checkMsg.message,
                ResourceExtractor.getString2(R.string.cancel),
                ResourceExtractor.getString2(R.string.comfirm), true);

        // The dialog listener holds the activity weakly and checks it again on confirm.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {

            @Override
            public void onConfirm(boolean bIsSel) {
                Activity a = activityRef.get();
                if (null == a)
                    return;

                execute(a, checkMsg.href, batchBuyInfo, l);
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.show();
        dialog.setupWindow();
    }

}
