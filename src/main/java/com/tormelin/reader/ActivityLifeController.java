/*
 * Tracks whether any activity is visible and runs a background/foreground ad cycle from the
 * activity lifecycle callbacks. When the started-activity count drops to zero, requestSplashAd
 * marks the app as backgrounded, records the time and, if conditions allow, fetches a preload
 * result; showSplashAd then walks its ad units one by one in requestSplashAdAt until one loads. A
 * loaded ad is kept in pendingRewardResult while the app stays in the background. The next
 * onActivityStarted clears the background flag and calls showRewardOnForeground, which takes that
 * pending ad and either displays it in the returning activity or hands it to
 * AdvertiseManager.runOnMainThread. adRequestInProgress, AppContext.inBackground and
 * pendingRewardResult are the state shared between these paths, so any change must keep the order
 * in which each path reads and clears them.
 */
package com.tormelin.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenberen.pay.base.PayManager;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseAttachActivity;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.AdvertiseSettings;
import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.app.AdPreloadCache;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.advertise.app.AdTypeMapper;
import com.tormelin.advertise.app.PreloadResultBuilder;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.common.AdvertiseBootstrap;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.fenberen.pay.base.PayBaseActivity;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.desk.DeskWidgetUpdater;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.activity.ActivityAttachListener;
import com.tormelin.kotlin.common.DecorViewNullHandler;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.activity.GuideActivity;
import com.tormelin.reader.activity.LoginActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.SplashAbroadActivity;
import com.tormelin.reader.activity.SplashActivity;
import com.tormelin.reader.common.DeepLinkHandler;
import com.tormelin.reader.pay.RechargeOrderReporter;
import com.tormelin.reader.utils.AppUpdateHelper;
import com.tormelin.ump.UmpHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.Future;

public class ActivityLifeController implements ActivityAttachListener {
    private static final String TAG = "ActivityLifeController";
    public static final boolean DEBUG_MODE = false;

    /**
     * Written on every pause of a BaseActivity, so it holds the hashCode of the most recently
     * paused one; it is static and is not read in this class.
     */
    public static int lastPausedActivityHash;

    private Application application;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; reaching zero means
     * no activity is started, which is what triggers the background ad request.
     */
    int startedActivityCount = 0;

    boolean splashShown = false;
    /**
     * Cancelled and cleared at the start of every onActivityStarted.
     */
    private Future splashTask;
    /**
     * Time in milliseconds at which requestSplashAd last saw the app go to the background;
     * showRewardOnForeground measures its 1 s, 2 s and ad-interval thresholds from it.
     */
    private long lastBackgroundTime = 0;
    /**
     * Used only when reading the interval from ResponseCache throws; nothing in this class assigns
     * it, so that fallback is 0 seconds.
     */
    private int fallbackIntervalSeconds = 0;

    // 预加载后缓存的结果（回到前台时使用）
    Pair<AdPreloadHelper.PreloadResult, RewardActivityAdvertise> pendingRewardResult;

    // 广告请求防重入：请求进行中为 true
    private boolean adRequestInProgress = false;

    public ActivityLifeController(Application application) {
        this.application = application;
    }

    /**
     * 展示预加载的激励视频（仅热启动使用）
     */
    private void showRewardOnForeground(Activity activity) {
        RechargeOrderReporter.fetchRecentOrders();

        // Deep-link entry handling is skipped when the app returns within one second of going to
        // the background.
        if (Calendar.getInstance().getTimeInMillis() - lastBackgroundTime > 1000
                && activity instanceof BaseActivity) {
            DeepLinkHandler.handleAppEntry((BaseActivity) activity, true, false);
        }

        // Starts from the fallback so a throwing ResponseCache still leaves a usable interval.
        int interval = fallbackIntervalSeconds;
        try {
            interval = ResponseCache.getInstance().getAppOpenAdInterval();
        } catch (Throwable e) {
            CrashReporter.report(e);
        }

        // The order fix call runs only when more than two seconds have passed since the app went
        // to the background and the activity is a BaseActivity.
        if (Calendar.getInstance().getTimeInMillis() - lastBackgroundTime > 2000
                && activity instanceof BaseActivity) {
            PayManager.orderFixService("6");
        }

        // The pending result is taken and the field cleared before any branch runs, so a late
        // cacheOrShowReward cannot reuse it.
        final Pair<AdPreloadHelper.PreloadResult, RewardActivityAdvertise> pending = pendingRewardResult;
        pendingRewardResult = null;

        // Worked example: with an interval of 30 and 45 s spent in the background, 45000 > 30000
        // holds; with 20 s it fails. The 1000L multiplier keeps the product in long range.
        boolean canShow = AdPreloadCache.canShowReward()
                && (Calendar.getInstance().getTimeInMillis() - lastBackgroundTime) > interval * 1000L
                && ActivityUtils.canShowAd();

        // When the bootstrap is ready or canShow is false, the pending ad is handed to
        // runOnMainThread. Otherwise it is shown on the UI thread through a weak reference, so a
        // finished activity is not held.
        if (AdvertiseBootstrap.INSTANCE.isReady() || !canShow) {
            showPendingReward(pending);
        } else {
            final WeakReference ref = new WeakReference<>(activity);
            com.tormelin.commonlib.AppContext.runOnUi(new Runnable() {
                @Override
                public void run() {
                    Activity activity1 = (Activity) ref.get();
                    showRewardAd(activity1, pending);
                }
            });
        }
    }

    private void cancelSplashTask() {
        // cancel(true) also interrupts the task if it is sleeping, and the field is cleared so a
        // later check does not see a stale Future.
        if (splashTask != null) {
            splashTask.cancel(true);
        }
        splashTask = null;
    }

    private void scheduleSplashAd(final Activity activity) {
        final WeakReference ref = new WeakReference<>(activity);
        splashTask = NetExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    CrashReporter.report(e);
                }

                if (ClickUtils.isBusy()) {
                    return;
                }

                com.tormelin.commonlib.AppContext.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity1 = (Activity) ref.get();
                        if (ActivityUtils.isInvalid(activity1)) {
                            return;
                        }
                        requestSplashAd(activity1);
                    }
                });
            }
        });
    }

    /**
     * Displays the cached reward ad inside the given activity. If the activity is invalid or
     * ActivityChecker refuses, the ad is handed to runOnMainThread instead, so it is not silently
     * dropped.
     */
    private void showRewardAd(Activity activity, Pair<AdPreloadHelper.PreloadResult, RewardActivityAdvertise> rewardResult) {
        if (rewardResult == null) {
            return;
        }
        AdPreloadHelper.PreloadResult psResult = rewardResult.first;
        RewardActivityAdvertise mRewardAd = rewardResult.second;
        if (mRewardAd == null) {
            return;
        }
        if (ActivityUtils.isInvalid(activity)) {
            AdvertiseManager.runOnMainThread(mRewardAd);
        } else {
            if (ActivityChecker.canShow()) {
                final WeakReference ref = new WeakReference<Activity>(activity);
                // A missing preload result reports position 0 in the pay event.
                int posId = psResult == null ? 0 : psResult.adPositionId;
                Bundle args = new Bundle();
                // The flag stays true until the listener reports an error or a close;
                // requestSplashAd will not fetch a new preload while it is set.
                AdvertiseAttachActivity.showing = true;
                final int finalPosId = posId;
                mRewardAd.showInActivity(activity, args, new RewardVediolAdvertiseListener() {
                    @Override
                    public void onEvent(String key, Bundle map) {
                        AnalyticsLoader.createDispatcher().onEvent(AppContext.getContext(), key, map);
                    }

                    @Override
                    public void onAdError(AdvertiseError error) {
                        AdvertiseAttachActivity.showing = false;

                        try {
                            AnalyticsReporter.reportAdvertiseError(error, "splashAdShow");

                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                        }
                    }

                    @Override
                    public void onAdReward(AdRequest2 advertiseInterface) {

                    }

                    @Override
                    public void onADClicked(AdRequest2 advertiseInterface) {
                        // Reset to false by onActivityStarted on the next return to the
                        // foreground.
                        AdvertiseSettings.reportPreload = true;
                    }

                    @Override
                    public void onPayEvent(AdRequest2 advertiseInterface) {
                        AdvertiseManager.logAdMobEvent(advertiseInterface.placementName, advertiseInterface.analyticsParams, finalPosId);
                    }

                    @Override
                    public void onAdLoad(RewardActivityAdvertise advertise) {
                        AnalyticsReporter.reportExposureByKey(TrackUtils.buildCachedPosition(80010100L,
                                "SplashAd", AdTypeMapper.toTypeString(psResult.units), 1, true),
                                null);
                    }

                    @Override
                    public void onAdExposure(AdRequest2 info) {
                        AnalyticsReporter.reportExposureByKey(TrackUtils.buildCachedPositionDefault(80010100L,
                                "SplashAd", info.placementName, 2), null);
                    }

                    @Override
                    public void onAdClose(AdRequest2 info) {
                        AdvertiseAttachActivity.showing = false;
                    }

                    @Override
                    public void onAdLoaded(AdRequest2 info) {
                        AdvertiseEvents.notifyAdInfo(this, info);
                    }
                });

            } else {
                AdvertiseManager.runOnMainThread(mRewardAd);
            }
        }
    }

    /**
     * Releases an unused pending result by handing its ad to runOnMainThread; a null pair is
     * ignored.
     */
    private void showPendingReward(Pair<AdPreloadHelper.PreloadResult, RewardActivityAdvertise> result) {
        if (result == null) {
            return;
        }
        AdvertiseManager.runOnMainThread(result.second);
    }

    /**
     * 广告加载完成后缓存结果（供控制器内部回调使用）
     */
    private void cacheOrShowReward(AdPreloadHelper.PreloadResult psResult,
                                     RewardActivityAdvertise mRewardAd) {
        // Cleared first so the re-entry guard in showSplashAd opens again even when the load
        // produced no ad.
        adRequestInProgress = false;

        if (mRewardAd == null) {
            return;
        }

        // Any older pending ad is released before the field is overwritten, so at most one pending
        // ad is held here.
        showPendingReward(pendingRewardResult);
        pendingRewardResult = null;

        // If the app came back while the ad was loading, the ad is handed off at once instead of
        // waiting for a later foreground.
        if (AppContext.inBackground) {
            pendingRewardResult = new Pair<>(psResult, mRewardAd);
        } else {
            AdvertiseManager.runOnMainThread(mRewardAd);
        }
    }

    /**
     * 请求开屏广告
     *
     * @param psResult SplashAd配置
     */
    private void showSplashAd(AdPreloadHelper.PreloadResult psResult) {
        // Guards against a second request chain while one waterfall is still running.
        if (adRequestInProgress) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(AdvertiseSettings.POS_KEY, psResult.showPlace);
        args.putString("AD_CONTENT_URL", psResult.contentUrl);

        // Cleared again either at the end of the waterfall in requestSplashAdAt or on load in
        // cacheOrShowReward.
        adRequestInProgress = true;
        requestSplashAdAt(psResult, args, 0);
    }

    /**
     * Counts as a deep link if the intent carries a data URI or its extras hold a "changdu_uri" or
     * "uri" key; a null intent or null extras without data counts as none.
     */
    private boolean hasDeepLinkExtra(Intent intent) {
        if (intent == null) return false;
        if (intent.getData() != null) return true;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        return bundle.containsKey("changdu_uri") || bundle.containsKey("uri");
    }

    private void requestSplashAd(final Activity activity) {
        // Another activity started before this ran, so the app is not really in the background.
        if (startedActivityCount > 0) {
            return;
        }

        // The time is recorded and the background flag set before any ad work, because the
        // foreground path and the waterfall read both.
        lastBackgroundTime = Calendar.getInstance().getTimeInMillis();
        AppContext.inBackground = true;

        // 释放上次未使用的预加载结果
        final Pair<AdPreloadHelper.PreloadResult, RewardActivityAdvertise> pending = pendingRewardResult;
        // The field is cleared before the release call, so a new load cannot be handed off
        // together with the old one.
        pendingRewardResult = null;

        showPendingReward(pending);

        // The preload is fetched only when isAdEnabled() returns false, no attached ad activity is
        // showing and the cache allows a reward.
        if (!AdvertiseFactory.isAdEnabled()) {

            if (!AdvertiseAttachActivity.showing && AdPreloadCache.canShowReward()) {
                // The callback holds the controller weakly, so a pending fetch does not keep it
                // alive.
                final WeakReference ref = new WeakReference<>(this);
                AdPreloadHelper.fetch(1, new AdPreloadHelper.PreloadCallback() {
                    @Override
                    public void onResponse(int adType, Response_40037 response) {
                        PreloadResultBuilder.buildPreloadResult(this, adType, response);
                    }

                    @Override
                    public void onResult(AdPreloadHelper.PreloadResult result) {
                        ActivityLifeController controller = (ActivityLifeController)ref.get();
                        if (controller == null) {
                            return;
                        }
                        // An empty or missing unit list ends the chain without an exposure report
                        // or a request.
                        if (result != null && result.units != null && !result.units.isEmpty()) {
                            AnalyticsReporter.reportExposureByKey(TrackUtils.buildCachedPosition(80010100L,
                                            "SplashAd", AdTypeMapper.toTypeString(result.units), 1, true),
                                    null);
                            controller.showSplashAd(result);
                        }
                    }
                });
            }

        }

        // These two calls run on every background transition, whether or not an ad was requested.
        AppUpdateHelper.clearPendingFlag();
        DeskWidgetUpdater.INSTANCE.refreshWidgets(activity.getApplication());
    }

    /**
     * 尝试按优先级逐个请求广告，失败时递归尝试下一个
     */
    private void requestSplashAdAt(final AdPreloadHelper.PreloadResult psResult,
                                    final Bundle args, final int index) {
        // Ends the chain and opens the re-entry guard once the app is in the foreground again, the
        // input is unusable or every unit has been tried.
        if (!AppContext.inBackground || psResult == null || psResult.units == null || index >= psResult.units.size()) {
            adRequestInProgress = false;
            return;
        }

        AdvertiseManager.AdvertiseConfig config = psResult.units.get(index);
        // Unsupported SDK/type pairs are skipped synchronously by recursing with the next index.
        if (!AdvertiseManager.AdvertiseConfig.isSupportedCombination(config.adSdkType, config.adType)) {
            requestSplashAdAt(psResult, args, index + 1);
            return;
        }

        // Prefers the activity held by the reward warehouse and falls back to the application
        // context.
        Context context = RewardAdvertiseWareHouse.getInstance().activity;
        if (context == null) {
            context = ApplicationReader.appContext;
        }

        // Example with three units: the first is unsupported and skipped, the second calls
        // onAdError and moves to index 2, the third calls onAdLoad and reaches cacheOrShowReward.
        boolean requested = AdvertiseFactory.getInstance().requestAdvertise(context,
                config.adSdkType,
                config.adType,
                config.gdsId,
                args, new AdvertiseListener<RewardActivityAdvertise>() {
                    @Override
                    public void onAdLoad(RewardActivityAdvertise advertise) {
                        cacheOrShowReward(psResult, advertise);
                    }

                    @Override
                    public void onAdError(AdvertiseError advertiseError) {
                        requestSplashAdAt(psResult, args, index + 1);
                    }

                    @Override
                    public void onEvent(String key, Bundle map) {
                        AnalyticsLoader.createDispatcher().onEvent(com.tormelin.commonlib.AppContext.context, key, map);
                    }

                    @Override
                    public void onAdLoaded(AdRequest2 info) {
                        AdvertiseEvents.notifyAdInfo(this, info);
                    }
                });

        // A request that could not even be issued moves on at once, without waiting for a
        // callback.
        if (!requested) {
            requestSplashAdAt(psResult, args, index + 1);
        }
    }

    private void initOnceAfterLaunch(Activity activity) {
        // Runs only for the first activity created, because the flag is never reset.
        if (splashShown) {
            return;
        }

        splashShown = true;
        ReaderUtils.getActivitySize(activity);
        LayoutConstants.init(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The same init call runs from pre-create, attach and create, so it happens no matter
        // which callback the platform delivers first.
        markAppActive(activity);

        initOnceAfterLaunch(activity);

        try {
            // Every activity is locked to portrait; a failure here is reported and does not stop
            // creation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            CrashReporter.report(e);
        }

        if (activity instanceof MainActivity) {
            // Recent orders are fetched only on a fresh MainActivity, not when it is recreated
            // from saved state.
            if (savedInstanceState == null) {
                RechargeOrderReporter.fetchRecentOrders();
            }
        }
        UmpHelper.INSTANCE.requestConsentInfo(activity);

        if (activity instanceof GuideActivity) {
            // A GuideActivity opened by a deep link while the app counts as backgrounded clears
            // the flag. That stops the waterfall at its next step and makes a later load be handed
            // off instead of cached.
            if (AppContext.inBackground && hasDeepLinkExtra(activity.getIntent())) {
                AppContext.inBackground = false;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdvertiseManager.onActivityPause(activity);
        AppUpdateHelper.removeBanner(activity);

        if (activity instanceof BaseActivity) {
            // Only BaseActivity pauses are recorded.
            lastPausedActivityHash = activity.hashCode();
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        markAppActive(activity);
        DecorViewNullHandler.INSTANCE.guardActivity(activity);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        markAppActive(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdvertiseManager.onActivityDestroy(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdvertiseManager.onActivityResume(activity);
        if (!isNoAdActivity(activity)) {
            AppUpdateHelper.showPendingUpdate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count goes up and the background task is cancelled before the background check, so
        // requestSplashAd sees a non-zero count if it runs later.
        startedActivityCount++;
        cancelSplashTask();
        // GuideActivity is skipped here; it is handled in onActivityCreated.
        if (AppContext.inBackground && !(activity instanceof GuideActivity)) {
            boolean noAdActivity = isNoAdActivity(activity);
            // Cleared before showRewardOnForeground runs, so any load finishing afterwards is
            // handed off at once rather than cached.
            AppContext.inBackground = false;

            if (!noAdActivity) {
                showRewardOnForeground(activity);
            }

            // Reset even for no-ad screens.
            AdvertiseSettings.reportPreload = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // The background request is skipped when ClickUtils reports busy, and in that case the
        // background time and flag are not updated.
        if (startedActivityCount == 0 && !ClickUtils.isBusy()) {
            requestSplashAd(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private void markAppActive(Activity activity) {
        // The activity argument is not used; the call is the same for every activity.
        ApplicationReader.initApp(true);
    }

    // 这些页面回到前台时不展示广告
    private boolean isNoAdActivity(Activity activity) {
        // These screens still clear the background flag in onActivityStarted; only the foreground
        // ad and the pending update prompt are skipped.
        return activity instanceof GuideActivity
                || activity instanceof SplashActivity
                || activity instanceof SplashAbroadActivity
                || activity instanceof LoginActivity
                || activity instanceof EyestrainActivity
                || activity instanceof PayBaseActivity;
    }

}
