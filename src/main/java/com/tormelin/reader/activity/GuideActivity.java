/*
 * Launch screen that records launch extras in AppPrefs, then either replays pending actions or
 * heads to a splash screen. Push extras, deep-link URIs, "nd_action" and "changdu_uri" are saved
 * first. When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, stored push, web and nd actions
 * run and the activity finishes. Otherwise two gates run side by side: user info, with a 3-second
 * fallback, and the ad SDK result, with a 5-second fallback. Each gate sets its flag once and
 * calls navigateToSplashIfReady, so the later of the two starts the splash activity. Outside
 * Google builds this flow waits for the privacy dialog's accept button.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.cd.ads.AdsControl;
import com.cd.ads.AdLoadCallback;
import com.fenberen.push.base.PushMessage;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.SdkTypeStore;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActivityLauncher;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DeviceIdUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;
import com.tormelin.kotlin.common.DecorViewNullHandler;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.ReaderStartupHelper;
import com.tormelin.reader.common.AppLinkHandler;
import com.tormelin.reader.common.InstallReferHandler;
import com.tormelin.reader.dialog.PrivacyDialogHelper;
import com.tormelin.reader.utils.Logger;
import com.tormelin.reader.utils.LanguageHelper;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.resource.dynamic.DynamicResources;
import com.tormelin.storage.MmkvStore;
import com.tormelin.ump.UmpHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import chapterad.PushContentNotifier;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity implements ResultActivity {

    /**
     * First navigation gate, set once by markUserLoaded from the saved-state path, the LiveData
     * observer or the 3-second fallback.
     */
    private boolean userInfoLoaded = false;
    /**
     * True when onCreate showed the privacy dialog; onStart then skips handleLaunchIntent and
     * leaves it to the dialog's accept button.
     */
    private boolean guideDialogShown = false;
    /**
     * Set by markFallbackStarted when prepareUserThenProceed has to load user info instead of
     * using saved SDK state.
     */
    boolean fallbackStarted = false;

    /**
     * Pending 3-second fallback from prepareUserThenProceed; cancelUserTimeout removes it and
     * nulls it so a second cancel does nothing.
     */
    Runnable userTimeoutTask = null;
    /**
     * Second navigation gate, set once by onAdvertiseInitResult from either the ad callback or the
     * 5-second fallback.
     */
    private boolean apmInitCompleted = false;
    /**
     * Pending 5-second fallback from startAdvertiseFlow, cleared by cancelAdvertiseTimeout.
     */
    private Runnable advertiseTimeoutTask = null;

    /**
     * 处理DeepLink启动场景
     */
    private void handleViewUri() {
        // Only ACTION_VIEW intents that carry data are recorded; the URI string goes into AppPrefs
        // for code that runs after this activity.
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        // 检查是否是从DeepLink启动
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            AppPrefs.getInstance().setDpLinkData(uri.toString());
        }
    }

    /**
     * 处理启动时携带的链接
     */
    private void handleMainUri() {
        // Unlike handleViewUri this also accepts ACTION_MAIN and stores under a separate AppPrefs
        // key; handleLaunchIntent calls it only in the brought-to-front branch.
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        // 检查是否是从DeepLink启动
        if ((Intent.ACTION_VIEW.equals(action) ||Intent.ACTION_MAIN.equals(action)) && uri != null) {
            AppPrefs.getInstance().setFirebaseLinkData(uri.toString());
        }
    }

    /**
     * 处理外部跳转进来携带的 NdAction
     */
    private void handleNdAction(Intent intent) {
        // A missing or empty extra leaves any value already stored in AppPrefs unchanged.
        String action = intent.getStringExtra("nd_action");
        if (!StringUtils.isEmpty(action)) {
            AppPrefs.getInstance().setNdAction(action);
        }
    }

    /**
     * 用户信息加载完毕处理
     */
    private void markUserLoaded() {
        // The timeout is cancelled before the guard, so whichever of the LiveData result or the
        // timeout comes first wins. Later calls return early, so this path tries navigation at
        // most once.
        cancelUserTimeout();
        if (userInfoLoaded) return;
        userInfoLoaded = true;
        navigateToSplashIfReady();
    }

    private void markFallbackStarted() {
        if (fallbackStarted) return;
        fallbackStarted = true;
    }

    /**
     * 处理推送通知打开时 Intent 携带的数据
     */
    private void handlePushExtras() {
        // Every extra is copied into a map, written as JSON and read back as a PushMessage; a key
        // whose value cannot be read is logged and skipped. The message is saved only when msgId
        // is non-empty, so an ordinary launch does not overwrite stored push data.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Map<String, Object> params = new HashMap<>();
            for (String key : bundle.keySet()) {
                try {
                    params.put(key, bundle.get(key));
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
            try {
                String json = JSON.toJSONString(params);
                PushMessage data = JSON.parseObject(json, PushMessage.class);
                if (!TextUtils.isEmpty(data.msgId)) {
                    AppPrefs.getInstance().setPushData(data);
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Called by the ad callback or by the timeout with false; apmInitCompleted lets only the first
     * call count. With the switch enabled, downgrade is always off. Otherwise downgrade is on
     * unless the load succeeded and canShowFunAd is false: success=true, canShowFunAd=false gives
     * downgrade false, and a timeout gives downgrade true.
     */
    private void onAdvertiseInitResult(boolean success) {
        cancelAdvertiseTimeout();
        if (apmInitCompleted) return;
        apmInitCompleted = true;
        AdsControl.INSTANCE.setCallback(null);
        if (SwitchHolder.getInstance().isEnabled()) {
            AdvertiseFactory.setDownGrade(false);
        } else
            AdvertiseFactory.setDownGrade(!(success && !AdsControl.INSTANCE.canShowFunAd()));
        navigateToSplashIfReady();
    }

    /**
     * 初始化广告SDK
     */
    private void initAdvertise() {
        // Called from navigateToSplashIfReady once both gates are set; creating the factory
        // instance is posted through AppContext, and skipped if it already reports initialized.
        Logger.debug("loadUserInfoComplete:" + userInfoLoaded + ",apmInitCompleted:" + apmInitCompleted + ",AdvertiseFactory.hasInit():" + AdvertiseFactory.isInitialized());
        if (!AdvertiseFactory.isInitialized()) {
            AppContext.post(new Runnable() {
                @Override
                public void run() {
                    AdvertiseFactory.getInstance();
                }
            });
        }
    }

    private void cancelUserTimeout() {
        if (userTimeoutTask != null) {
            AppContext.cancel(userTimeoutTask);
            userTimeoutTask = null;
        }
    }

    private void handleChangduUri(Intent intent) {
        // A null intent records nothing; otherwise a non-empty "changdu_uri" extra is stored in
        // AppPrefs.
        if (intent == null) {
            return;
        }
        String scheme = intent.getStringExtra("changdu_uri");
        if (!StringUtils.isEmpty(scheme)) {
            AppPrefs.getInstance().setChangduUri(scheme);
        }
    }

    private void logIdentityEvent() {
        // Logs "userId,affGuid,deviceId", using "not registered" when there is no user and "not
        // granted" when the UUID is empty. Any Throwable is logged, so this never breaks
        // navigation.
        try {
            UserInfoData userInfo = UserManager.getInstance().getUserInfo();
            String userIdStr = userInfo == null ? "not registered" : String.valueOf(userInfo.userId);

            String affGuid = AppPrefs.generateUuid();
            String affGuidStr = TextUtils.isEmpty(affGuid) ? "not granted" : affGuid;

            String deviceId = DeviceIdUtils.getDeviceId();

            String loginLogStr = userIdStr + "," + affGuidStr + "," + deviceId;
            AnalyticsLoader.createDispatcher().logEvent("IdentityLink", loginLogStr);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void initLayout() {
        // Layout and transparent status bar are applied after onCreate returns, through
        // postWhenReady; a failure is reported rather than thrown.
        try {
            setContentView(R.layout.act_guide_none);
            ImmersionBar.with(this).transparentStatusBar().init();
        } catch (Exception e) {
            AnalyticsReporter.reportException(e);
        }
    }

    private void startAdvertiseFlow() {
        // Races a 5-second timeout against the ad callback, and both feed onAdvertiseInitResult.
        // Both hold only a weak reference and check validity first, so a pending runnable neither
        // keeps a finished activity alive nor acts on it.
        final WeakReference<GuideActivity> activityRef = new WeakReference<>(this);
        advertiseTimeoutTask = new Runnable() {
            @Override
            public void run() {
                GuideActivity activity = activityRef.get();
                if (ActivityChecker.isInvalid(activity)) {
                    return;
                }
                activity.onAdvertiseInitResult(false);
            }
        };
        AppContext.postDelayed(advertiseTimeoutTask, 5000);

        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onLoadResult(boolean success) {
                GuideActivity activity = activityRef.get();
                if (ActivityChecker.isInvalid(activity)) {
                    return;
                }
                activity.onAdvertiseInitResult(success);
            }
        };
        ReaderStartupHelper.showAdWhenReady(this, callback);
    }

    private void cancelAdvertiseTimeout() {
        if (advertiseTimeoutTask != null) {
            AppContext.cancel(advertiseTimeoutTask);
            advertiseTimeoutTask = null;
        }
    }

    private void navigateToSplashIfReady() {
        // Both markUserLoaded and onAdvertiseInitResult call this, and only the call that finds
        // both flags set goes on.
        if (userInfoLoaded && apmInitCompleted) {
            initAdvertise();
        }
        if (userInfoLoaded && apmInitCompleted) {
            cancelUserTimeout();
            cancelAdvertiseTimeout();
            Intent intent = new Intent(this, SplashAbroadActivity.class);
            // The default target is SplashAbroadActivity; a first install on a build where
            // use_google is false goes to SplashActivity.
            if (AppPrefs.getInstance().isFirstInstall()
                    && !ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.use_google)) {
                intent.setComponent(new ComponentName(this, SplashActivity.class));
            }
            startActivity(intent);
            overridePendingTransition(0, R.anim.fade_out);
            final WeakReference<GuideActivity> activityRef = new WeakReference<>(this);
            // finish is deferred through AppContext.post and skipped if the activity is already
            // invalid by then.
            AppContext.post(new Runnable() {
                @Override
                public void run() {
                    GuideActivity activity = activityRef.get();
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    activity.finish();
                }
            });
            logIdentityEvent();
        }
    }

    void prepareUserThenProceed() {
        // With a saved SDK type and a user ad type other than -1, user info counts as ready at
        // once. Otherwise the LiveData result and a 3-second timeout both call markUserLoaded, and
        // its guard keeps the second one from acting.
        if (SdkTypeStore.hasSavedSdkType() && UmpHelper.INSTANCE.getUserAdType() != -1) {
            markUserLoaded();
        } else {
            markFallbackStarted();
            UserViewModel userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

            final WeakReference<GuideActivity> activityRef = new WeakReference<>(this);
            userViewModel.getUserLiveData().observe(this, new Observer<UserInfoData>() {
                @Override
                public void onChanged(UserInfoData userInfoData) {
                    GuideActivity activity = activityRef.get();
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    activity.markUserLoaded();
                }
            });
            userViewModel.loadUserInfo();
            userTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    GuideActivity activity = activityRef.get();
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    activity.markUserLoaded();
                }
            };
            AppContext.postDelayed(userTimeoutTask, 3000);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Forces the locale from LocaleUtils into the override configuration before it is applied.
        overrideConfiguration.setLocale(LocaleUtils.getLocale(this));

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The locale wrap is applied first; a null dynamic-resource wrap keeps the
            // locale-wrapped context. On any Throwable the base attach still runs, with whichever
            // context newBase held when it failed.
            newBase = LocaleUtils.wrapWithLocale(newBase);
            Context context = DynamicResources.wrapContextSafely(newBase);
            if (context != null) {
                newBase = context;
            }
            super.attachBaseContext(newBase);
        } catch (Throwable e) {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate for the splash theme to take
        // effect, so it precedes it on Android 12 and later.
        DecorViewNullHandler.INSTANCE.guardActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Handle the splash screen transition.
            SplashScreen.installSplashScreen(this);
        }

        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // In a process whose name has a ":" suffix the activity finishes at once, so launch
        // handling runs only in the main process.
        if (!ApplicationReader.isMainProcess) {
            final String currentProcessName = ClickUtils.getProcessName();
            if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.contains(":")) {
                finish();
                return;
            }
        }
        try {
            final WeakReference<GuideActivity> activityRef = new WeakReference<>(this);
            AppContext.postWhenReady(this, new Runnable() {
                @Override
                public void run() {
                    GuideActivity activity = activityRef.get();
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    activity.initLayout();
                }
            });
        } catch (Exception e) {
            AnalyticsReporter.reportException(e);
        }

        // 请求install refer
        InstallReferHandler.requestInstallRefer2();

        try {
            File svgaCacheDir = new File(getApplication().getCacheDir(), "svga");
            // Installs a shared HTTP response cache in cacheDir/svga, limited to 128 * 1024 * 1024
            // = 134,217,728 bytes.
            HttpResponseCache.install(svgaCacheDir, 128 * 1024 * 1024L);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }

        // Google builds show no dialog, so onStart starts the launch flow. Otherwise
        // guideDialogShown holds showPrivacyDialog's result: button1 closes the app screen, and
        // button2 runs the deferred init, including the application init message, and then
        // handleLaunchIntent.
        if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.use_google)) {
            guideDialogShown = false;
        } else {
            guideDialogShown = PrivacyDialogHelper.showPrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        default:
                            break;

                        case com.fenberen.pay.base.R.id.button1:
                            finish();
                            break;
                        case com.fenberen.pay.base.R.id.button2:
                            AnalyticsReporter.initAnalytics(getApplication());
                            LanguageHelper.init(getApplicationContext());
                            Message msg = Message.obtain(ApplicationReader.initHandler, ApplicationReader.INIT_MESSAGE_WHAT, getApplication());
                            ApplicationReader.initHandler.sendMessage(msg);
                            handleLaunchIntent();
                            break;
                    }
                }
            });
        }

        // If no web user agent is cached yet, it is built one second later.
        String webUserAgentString = MmkvStore.getInstance().getString("KEY_WEB_USER_AGENT_STRING", null);
        if (webUserAgentString == null) {
            AppContext.schedule(new Runnable() {
                    @Override
                    public void run() {
                        AppLinkHandler.initWebUserAgent();
                    }
                },
                1000L
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Only the user timeout is cancelled here; the ad timeout checks ActivityChecker.isInvalid
        // before acting.
        cancelUserTimeout();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, not just the first, whenever no privacy dialog was shown.
        if (!guideDialogShown) {
            handleLaunchIntent();
        }
    }

    public void handleLaunchIntent() {
        // Launch extras are stored before branching, so both branches and the splash activity can
        // read them from AppPrefs.
        AnalyticsReporter.reportStop();

        handlePushExtras();
        handleViewUri();
        handleNdAction(getIntent());
        handleChangduUri(getIntent());
        try {
            LanguageHelper.init(getApplicationContext());
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. That branch
        // runs any saved push act, then the pending web and nd actions, and finishes without a
        // splash.
        boolean launchByIcon = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (launchByIcon) {
            handleMainUri();
            String pushData = AppPrefs.getInstance().getAndClearPushData();
            if (!TextUtils.isEmpty(pushData)) {
                try {
                    PushMessage data = JSON.parseObject(pushData, PushMessage.class);
                    NdActionRunner.create(this)
                            .handleUrl(data.act);
                } catch (Exception e) {
                    CrashReporter.logThrowable(e);
                }
            }

            MainActivity.executePendingWebAction(this);
            MainActivity.executePendingNdAction(this);
            finish();
        } else {
            // A fresh launch starts both navigation gates; neither call blocks, and navigation
            // follows whichever gate completes last.
            PushContentNotifier.preload();
            // 准备用户数据
            prepareUserThenProceed();
            // 进行广告加载
            startAdvertiseFlow();
        }
    }

    /**
     * ResultActivity hooks: return this activity, and map hideWait and showWait to
     * ActivityLauncher's pre- and post-launch callbacks.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideWait() {
        ActivityLauncher.onPreLaunch(this);
    }

    @Override
    public void showWait() {
        ActivityLauncher.onPostLaunch(this);
    }
}
