/*
 * Base screen that the app's activities extend. In onCreate it registers itself with
 * ActivityStack, RecordManager and LanguageManager, and onDestroy undoes each of those
 * registrations; when useCheckNet is true it also checks the network off the main thread and opens
 * NetErrorActivity if offline. A modal wait dialog is built by showWaitRun and removed by
 * hideWait, and while the isInteruptOperation flag is set dispatchTouchEvent swallows every touch.
 * startActivityForResult copies the forwarded extra keys and a TrackPosition from this screen's
 * intent into the outgoing intent. Resources come from DynamicResources unless useDynamicResource
 * is overridden, and a language change either reapplies them in place or recreates the screen.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormelin.ActivityFeatures;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.record.RecordManager;
import com.tormelin.common.record.RecordableScreen;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.ForwardedExtraKeys;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.changelanguage.LanguageChangeListener;
import com.tormelin.commonlib.changelanguage.LanguageManager;
import com.tormelin.commonlib.dialog.WaitCursorDialog;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityContextHelper;
import com.tormelin.frame.activity.HandlerHelper;
import com.tormelin.kotlin.common.DecorViewNullHandler;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.resource.dynamic.DynamicResources;

import app.net.ConnectionChecker;
import track.ScreenTrackUtils;
import track.ScreenTrackable;
import init.ActivityInitializer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
        implements DimmableScreen, ResultActivity, RecordableScreen, LanguageChangeListener, ActivityFeatures, HandlerHelper.HandlerHelperProvider, ScreenTrackable {
    private static final String TAG = "BaseActivity";

    /**
     * The wait dialog currently referenced, or null. showWaitRun replaces it with a new one and
     * hideWait dismisses and clears it, so at most one is held at a time.
     */
    protected WaitCursorDialog mWaitCursorDialog = null;
    /**
     * While true, dispatchTouchEvent consumes every touch on this window. Set when a wait dialog
     * is built; cleared by hideWait and by that dialog's dismiss listener.
     */
    protected boolean isInteruptOperation = false;
    protected boolean isUpLoadTime = false;
    /**
     * True from the start of onResume until onPause. onLanguageChange uses it to choose between
     * reapplying resources and recreating the screen.
     */
    private boolean isResuming;
    /**
     * Together with lastPauseTime, tells onResume whether the screen is returning from a pause
     * that lasted more than one second.
     */
    private boolean hasPause = false;
    private long lastPauseTime = 0;
    /**
     * Read in onCreate from the launching intent's TrackPosition extra; 0 when the extra is
     * absent.
     */
    protected long trackPosition = 0;
    private boolean hasFlagSendId = false; // 本页面设置过统计ID时，销毁时需要清除
    /**
     * Starts at 1, so the first getAndIncrement call returns 1. The atomic type keeps the values
     * distinct even when called from several threads.
     */
    private AtomicInteger mCount = new AtomicInteger(1);
    /**
     * Replaces any current wait dialog with a fresh one built from net_loading_layout.
     * showWait(String) posts it on API 28 and later and runs it directly otherwise; it returns
     * early once the activity is invalid.
     */
    private Runnable showWaitRun = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isActivityInvalid(BaseActivity.this))
                return;

            isInteruptOperation = true;
            try {
                // Read into a local so dismiss acts on one reference; the finally clears the field
                // even when dismiss throws.
                Dialog dialog = mWaitCursorDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                LogUtils.printStackTrace(ex);
            } finally {
                mWaitCursorDialog = null;
            }

            try {
                View viewWait = View.inflate(BaseActivity.this, R.layout.net_loading_layout, null);
                mWaitCursorDialog = new WaitCursorDialog(BaseActivity.this, viewWait);
                mWaitCursorDialog.setCanceledOnTouchOutside(false);
                // Any dismissal of this dialog, including through hideWait, lets touches reach the
                // screen again.
                mWaitCursorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        isInteruptOperation = false;
                    }
                });
                // Checked again right before show, because a dialog cannot be attached to the
                // window of a finishing or destroyed activity.
                if (!isFinishing() && !isDestroyed()) {
                    mWaitCursorDialog.show();
                }
            } catch (Exception ex) {
                LogUtils.printStackTrace(ex);
            }
        }
    };

    private HandlerHelper handlerHelper;

    /**
     * True while a hide scheduled by delayHideWait is still pending, so onDestroy knows to cancel
     * it.
     */
    private boolean hasSendDelayWainRun = false;
    /**
     * Posted by delayHideWait. It hides the wait dialog when the delay ends and clears the pending
     * flag, unless the activity is already invalid.
     */
    private Runnable showDelayWaitRun = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isActivityInvalid(BaseActivity.this))
                return;
            BaseActivity.this.hideWait();
            hasSendDelayWainRun= false;
        }
    };

    /**
     * Created in onCreate. Before that, the track-position methods below return 0 or do nothing.
     */
    private TrackUtils trackPositionHelper;
    PopupWindowManager absPopupWindowManager;
    /**
     * Set in onCreate and cleared in onDestroy, so setAlpha has no effect outside that span.
     */
    private ActivityAlphaController activityAlphaController;

    public boolean supportFragment() {
        return false;
    }

    /** Whether the screen handles the back key itself; the base screen leaves it to the system. */
    public boolean isCustomBackEnabled() {
        return false;
    }

    /**
     * True from onPause until the end of the next onResume.
     */
    public boolean isPaused() {
        return hasPause;
    }

    public PopupWindowManager getAbsPopupWindowManager() {
        return absPopupWindowManager;
    }

    @Override
    public void setAlpha(int alpha) {
        if (activityAlphaController != null){
            activityAlphaController.setAlpha(alpha);
        }
    }

    public int getAndIncrement() {
        return mCount.getAndIncrement();
    }

    /**
     * Fallback TrackPosition for outgoing intents when the helper holds no positive value. A
     * result of 0 or less is never written to the intent.
     */
    protected long getDefaultTrackPosition() {
        return 0L;
    }

    public long getTempTrackPath() {
        return trackPositionHelper != null ? trackPositionHelper.getTrackPosition() : 0L;
    }

    public void saveTempTrackPath(long position) {
        if (trackPositionHelper != null) {
            trackPositionHelper.setTrackPosition(position);
        }
    }

    /**
     * Both report methods do nothing until onCreate has created the helper.
     */
    public void reportTrackPositionRelative(long relativePosition) {
        if (trackPositionHelper != null) {
            trackPositionHelper.sendActivityPosition(relativePosition);
        }
    }

    public void reportTrackPositionAbsolute(int absolutePosition) {
        if (trackPositionHelper != null) {
            trackPositionHelper.sendPosition(absolutePosition);
        }
    }

    /**
     * Subclasses return their HTTP helper so that onDestroy can cancel its calls; null means there
     * is nothing to cancel.
     */
    protected HttpHelper getCall() {
        return null;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // Installed before super.onCreate, so the guard is in place before the base class does any
        // work.
        DecorViewNullHandler.INSTANCE.guardActivity(this);

        super.onCreate(icicle);
        setupOrientation();

        ActivityInitializer.initialize(this);
        handlerHelper = new HandlerHelper();

        // Each registration made here (the stack, RecordManager and LanguageManager) has a
        // matching removal in onDestroy.
        ActivityStack.getInstance().push(this);
        Intent intent = getIntent();
        trackPosition = intent.getLongExtra("TrackPosition", 0);
        trackPositionHelper = new TrackUtils(this);
        absPopupWindowManager = new PopupWindowManager();
        // The connectivity check runs on a background executor, and only the offline case switches
        // back to the main thread. The weak reference keeps the queued task from holding the
        // activity after it is gone.
        if (useCheckNet()) {
            final WeakReference<BaseActivity> activityRef = new WeakReference<BaseActivity>(this);
            NetExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isConnected = ConnectionChecker.isNetworkAvailable(AppContext.application);
                    if (!isConnected) {
                        com.tormelin.commonlib.AppContext.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity activity = activityRef.get();
                                // The activity may have finished, or been collected, while the
                                // check was running.
                                if (ActivityUtils.isActivityInvalid(activity))
                                    return;

                                // Its result comes back through onActivityResult under
                                // NetErrorActivity.requestCode.
                                NetErrorActivity.start(activity);
                            }
                        });
                    }
                }
            });
        }

        activityAlphaController =new ActivityAlphaController(this);
        RecordManager.getInstance().register(this);

        LanguageManager.register(this);

        // A pending deviceId is consumed once. It becomes the analytics ID and is then cleared so
        // later screens do not take it, and hasFlagSendId makes onDestroy reset the analytics ID
        // to empty.
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            AppConfig.setAnalyticsId(AppConfig.deviceId);
            AppConfig.deviceId="";
            hasFlagSendId = true;
        }
    }

    protected boolean useCheckNet() {
        return false;
    }

    /** Sets the screen's orientation on creation; the default keeps the manifest's. */
    protected void setupOrientation() {
    }

    /**
     * This runs before onCreate, so an override of useDynamicResource must not depend on state
     * that onCreate sets up. Swapping the context before super means the whole context chain uses
     * the resolved one.
     */
    protected void attachBaseContext(Context newBase) {
        newBase = ActivityContextHelper.resolveContext(this, newBase, useDynamicResource());
        super.attachBaseContext(newBase);
    }

    protected boolean useDynamicResource() {
        return true;
    }

    protected void onDestroy() {
        LogUtils.debug(TAG, getClass().getSimpleName() + ".onDestroy()");
        ActivityStack.getInstance().remove(this);
        // getCall is called twice here, so an override should return the same helper on each call.
        if (getCall() != null) {
            getCall().cancelAll();
        }
        LanguageManager.unregister(this);
        RecordManager.getInstance().unregister(this);
        activityAlphaController=null;
        if (hasFlagSendId) {
            AppConfig.setAnalyticsId("");
        }
        // Cancels a pending delayed hide and hides the wait dialog right away, before the window
        // goes away.
        if (hasSendDelayWainRun){
            getWindow().getDecorView().removeCallbacks(showDelayWaitRun);
            hideWait();
        }

        if (handlerHelper != null) {
            // The field is nulled after release, so the work-posting methods below drop anything
            // requested after destroy.
            handlerHelper.release5();
            handlerHelper = null;
        }

        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, getClass().getSimpleName() + ".onPause()");
        isResuming = false;
        hasPause = true;
        // Paired with hasPause; onResume compares the current time against this value.
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the screen already counts as resumed during the
        // framework's resume.
        isResuming = true;
        try {
            super.onResume();
            LogUtils.debug(TAG, getClass().getSimpleName() + ".onResume()");
        } catch (Exception ex) {
            // If the framework's onResume throws, the screen finishes instead of crashing. The
            // tracking steps below still run.
            finish();
        }
        try {
            if (trackPositionHelper != null) {
                trackPositionHelper.resetTrackPosition();
            }

            // Only a pause longer than 1000 ms triggers the hook. For example, pausing at 10000 ms
            // and resuming at 10800 ms skips it, while resuming at 11200 ms runs it. A first
            // resume never runs it, because hasPause is still false.
            if (hasPause && System.currentTimeMillis() - lastPauseTime > 1000) {
                onResumeFromPause();
            }
            hasPause = false;
        } catch (Exception ex) {
        }
    }

    protected void onResumeFromPause() {
        // 子类覆盖
    }

    public boolean isResume() {
        return isResuming;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void showWait() {
        try {
            // Returns early while a dialog is showing, so repeated calls do not rebuild it;
            // showWait(String) always replaces the dialog.
            if ((mWaitCursorDialog != null) && (mWaitCursorDialog.isShowing())) {
                return;
            }
            showWait("");
        } catch (Throwable t) {
            LogUtils.printStackTrace(t);
        }
    }

    public boolean isWaiting() {
        return mWaitCursorDialog != null && mWaitCursorDialog.isShowing();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as consumed, so no view in this window receives it.
        if (isInteruptOperation) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns false if getting the clipboard or setting the clip throws; the clip label is always
     * the fixed text "Label".
     */
    protected boolean copy(String str) {
        try {
            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", str);
            c.setPrimaryClip(clip);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void showWait(String strMsg) {
        try {
            // On API 28 and later the dialog is built on a later pass of the main loop. Any
            // earlier pending post is removed first, so a burst of calls builds one dialog. On
            // older versions, or if posting throws, it is built at once on the caller's thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getDecorView().removeCallbacks(showWaitRun);
                getWindow().getDecorView().post(showWaitRun);
            } else {
                showWaitRun.run();
            }
        } catch (Throwable t) {
            showWaitRun.run();
        }
    }

    /** Opens or closes the screen without a window animation. */
    protected void disableTransition() {
        overridePendingTransition(0, 0);
    }

    /**
     * Restarts the countdown on each call. For example, a call at 0 ms with a 500 ms delay, then
     * another at 200 ms with 500 ms, hides the dialog at 700 ms.
     */
    public void delayHideWait(long delayTime){
        getWindow().getDecorView().removeCallbacks(showDelayWaitRun);
        hasSendDelayWainRun = true;
        getWindow().getDecorView().postDelayed(showDelayWaitRun,delayTime);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // For each forwarded key the outgoing intent lacks, the value in this screen's extras is
        // copied. For TrackPosition, the helper's current positive value takes precedence. A value
        // that is neither Serializable nor Parcelable is skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : ForwardedExtraKeys.keys) {
                if (!intent.hasExtra(key)) {
                    if (key.equals("TrackPosition")) {
                        long pos = trackPositionHelper != null ? trackPositionHelper.getTrackPosition() : 0;
                        if (pos > 0) {
                            intent.putExtra(key, pos);
                            // Skips copying the stored extra, because the live position has
                            // already been written.
                            continue;
                        }
                    }
                    if (bundle.containsKey(key)) {
                        Object extra = bundle.get(key);
                        if (extra instanceof Serializable) {
                            final Serializable value = (Serializable) extra;
                            intent.putExtra(key, value);
                        } else if (extra instanceof Parcelable) {
                            final Parcelable value = (Parcelable) extra;
                            intent.putExtra(key, value);
                        }
                    }
                }
            }
        }

        // Runs even when this screen had no extras. If TrackPosition is still 0 or missing, the
        // helper's value is tried first, then getDefaultTrackPosition, and only a positive value
        // is written.
        if (intent.getLongExtra("TrackPosition", 0) == 0) {
            long pos = trackPositionHelper != null ? trackPositionHelper.getTrackPosition() : 0;
            if (pos > 0) {
                intent.putExtra("TrackPosition", pos);
            } else {
                pos = getDefaultTrackPosition();
                if (pos > 0) {
                    intent.putExtra("TrackPosition", pos);
                }
            }
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void hideWait() {
        // Cancels a posted showWaitRun that has not run yet, so hiding right after showWait on API
        // 28 and later is not undone by the later post.
        getWindow().getDecorView().removeCallbacks(showWaitRun);
        isInteruptOperation = false;
        try {
            Dialog dialog = mWaitCursorDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            LogUtils.printStackTrace(ex);
        } finally {
            mWaitCursorDialog = null;
        }
    }

    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public void onLanguageChange() {
        // A resumed screen gets its resources reapplied in place. A screen that is not in front is
        // recreated instead, so it comes back in the new language.
        if (isResuming) {
            DynamicResources.applyToActivity(this);
        } else {
            recreate();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every override configuration gets the app's chosen locale before the base class applies
        // it.
        overrideConfiguration.setLocale(LocaleUtils.getLocale(this));
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    //返回Activity使用的资源类，可使用动态加载的资源
    @Override
    public Resources getResources() {
        // The first call caches its result. If DynamicResources gives null, the framework
        // resources are cached instead, so later calls do not retry.
        if (!useDynamicResource()) {
            return super.getResources();
        }

        if (mResource == null) {
            mResource = DynamicResources.getLocalizedResources(getBaseContext().getApplicationContext());
        }

        if (mResource == null) {
            mResource = super.getResources();
        }
        return mResource;
    }

    /**
     * Filled on the first getResources call and never reset within this class.
     */
    private Resources mResource;

    @Override
    public String getRecordInfo() {
        return getClass().getName();
    }

    @Override
    public String getPageId() {
        return "";
    }

    /**
     * 网络恢复后重新加载数据
     */
    protected void reloadDataWhenError() {
        // 子类覆盖
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NetErrorActivity returns RESULT_OK when the network is back, so subclasses reload. It
        // returns RESULT_CANCELED when the network is still down, so the wait dialog is hidden and
        // this screen closes as well.
        if ((requestCode == NetErrorActivity.requestCode) && (resultCode == Activity.RESULT_OK)) {
            reloadDataWhenError();
        }

        if ((requestCode == NetErrorActivity.requestCode) && (resultCode == Activity.RESULT_CANCELED)) {
            hideWait();
            finish();
        }
    }

    protected void workOnIdle(Runnable runnable) {
        // Passes 5 * 1000 = 5000 ms as the maxWaitTime.
        workOnIdle(runnable, 5 * 1000);
    }

    protected void workOnIdle(Runnable runnable, long maxWaitTime) {
        if (runnable == null) {
            return;
        }

        // The helper is null after onDestroy, so this and the posting methods below quietly drop
        // null runnables and any work requested after destroy.
        HandlerHelper handlerHelper = getHandlerHelper();
        if (handlerHelper == null) {
            return;
        }

        handlerHelper.postIdle(runnable, maxWaitTime);
    }

    public void postWork(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        HandlerHelper handlerHelper = getHandlerHelper();
        if (handlerHelper == null) {
            return;
        }

        handlerHelper.post(runnable);
    }

    public void delayWork(Runnable runnable, long ms) {
        if (runnable == null) {
            return;
        }

        HandlerHelper handlerHelper = getHandlerHelper();
        if (handlerHelper == null) {
            return;
        }

        handlerHelper.postDelayed(runnable, ms);
    }

    public void removeWork(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        HandlerHelper handlerHelper = getHandlerHelper();
        if (handlerHelper == null) {
            return;
        }

        handlerHelper.removeCallbacks(runnable);
    }

    public void removeIdleWork(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        HandlerHelper handlerHelper = getHandlerHelper();
        if (handlerHelper == null) {
            return;
        }

        // Idle work is removed through cancel, while removeWork uses removeCallbacks, so use the
        // remover that matches how the runnable was posted.
        handlerHelper.cancel(runnable);
    }

    @Override
    public HandlerHelper getHandlerHelper() {
        return handlerHelper;
    }

    /**
     * 执行ndaction链接
     *
     * @param linkUrl 链接
     * @return 是否已处理
     */
    public final boolean executeNdAction(String linkUrl) {
        // Only links that start with "ndaction:" after trimming are run. Empty or other links
        // return false, so the caller can handle them itself.
        if (!TextUtils.isEmpty(linkUrl)) {
            String url = linkUrl.trim();
            if (url.indexOf("ndaction:") == 0) {
                NdActionRunner runner = NdActionRunner.create(this);
                return runner.handleUrlWithCallback(null, url, null, null);
            }
        }
        return false;
    }

    /**
     * 执行ndaction链接
     *
     * @param view    页面
     * @param linkUrl 链接
     * @return 是否已处理
     */
    public final boolean executeNdAction(WebView view, String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            String url = linkUrl.trim();
            if (url.indexOf("ndaction:") == 0) {
                NdActionRunner runner = NdActionRunner.create(this);
                return runner.handleUrlWithCallback(view, url, null, null);
            }
        }
        return false;
    }

    public final boolean executeNdAction(String linkUrl, NdActionHandler ndActionHandler) {
        if (!TextUtils.isEmpty(linkUrl)) {
            // This overload does not trim, so a link with leading whitespace returns false.
            String url = linkUrl;
            if (url.indexOf("ndaction:") == 0) {
                NdActionRunner runner = NdActionRunner.create(this);
                return runner.handleUrlWithCallback(null, url, null, ndActionHandler);
            }
        }
        return false;
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // A failure to register is reported through AnalyticsReporter and gives a null result
            // instead of an exception.
            return super.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            AnalyticsReporter.reportException(ex);
        }

        return null;
    }

    public <I, O> ActivityResultLauncher registerLauncher(String key, @NonNull ActivityResultContract<I, O> contract, @NonNull ActivityResultCallback<O> callback) {
        // Registering without a lifecycle owner means the launcher can be created at any point,
        // but the caller must unregister it when done.
        return getActivityResultRegistry().register(key, contract, callback);
    }

    @Override
    public String getScreenUrl() {
        return ScreenTrackUtils.buildScreenUrl(this);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return ScreenTrackUtils.buildTrackProperties(this);
    }

    @Override
    public boolean isActive() {
        // Same value as isResume: true only between onResume and onPause.
        return isResuming;
    }
}
