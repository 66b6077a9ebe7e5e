/*
 * Bootstraps the reader app for each process it runs in. attachBaseContext starts APM, exception
 * reporting, Matrix and the ad canary; onCreate then works out whether this is the main process or
 * the ':web' process, and initApp runs the matching startup path at most once. Static fields
 * (instance, appContext, isMainProcess, appInited) carry that state to other classes. initHandler
 * finishes ARouter, push and preference loading on the main thread once it gets its message. The
 * class also filters receiver registrations and clears image memory under pressure, and in the
 * main process it re-enters the main Looper after listed exceptions.
 */
package com.tormelin.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.model.LottieCompositionCache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cd.ads.AdsCanary;
import com.cd.hacker.ApplicationHack;
import com.cd.hacker.util.ExceptionReporter;
import com.fenberen.pay.base.R;
import com.fenberen.push.base.PushManager;
import com.fenberen.push.base.PushMessage;
import com.tormelin.AppChannel;
import com.tormelin.advertise.AdvertiseControl;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.SdkTypeStore;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.LogDispatcher;
import com.tormelin.analytics.LogListener;
import com.tormelin.bookread.text.ReadPools;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.NativeGuardInstaller;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.modelInterfaceImpl.MessageDispatcher;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.ActionClickDefaults;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRegistry;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ActivityAttachListener;
import com.tormelin.frame.activity.ActivityCallbacksProvider;
import com.tormelin.kotlin.common.DecorViewNullHandler;
import com.tormelin.net.NetHostConfig;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.activity.GuideActivity;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.tormelin.reader.utils.Logger;
import com.tormelin.reader.utils.LanguageHelper;
import com.tormelin.reader.utils.ReaderInitializer;
import com.tormelin.reader.view.header.CustomRefreshHeader;
import com.tormelin.resource.dynamic.DynamicResources;
import com.tormelin.shennong.ApmManager;
import com.tormelin.shennong.config.SnServerConfig;
import com.tormelin.shennong.trace.IReportCallback;
import com.tormelin.unit.ExecutorManager;
import com.tormelin.unit.ExecutorProvider;
import com.tormelin.ump.UmpHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.matrix.trace.MatrixPlugins;
import com.tencent.matrix.trace.tracer.SignalAnrTracer;

import cache.AppCacheManager;
import chapterad.PushContentNotifier;
import imageloader.ImageLoader;
import lifecycle.AppLifecycleHelper;
import prefs.AppPreferences;
import push.PushNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ApplicationReader extends Application implements ActivityCallbacksProvider {
    /**
     * The what code that initHandler reacts to; a message with any other code falls through the
     * switch and does nothing.
     */
    public static final int INIT_MESSAGE_WHAT = 1023;
    /**
     * Set first thing in onCreate; initApp and saveAppConfig read it, so neither may run before
     * onCreate.
     */
    private static ApplicationReader instance;
    /**
     * Starts as the Application itself; in the main process initApp replaces it with the
     * DynamicResources-wrapped context when that is non-null.
     */
    public static Context appContext;
    /**
     * Written by the process-name check in onCreate, and also set to true when that check throws.
     */
    public static boolean isMainProcess = false;
    private boolean isWebProcess = false;
    /**
     * Bound to the main Looper, so the final init step runs on the UI thread whichever thread
     * posts the message. The web process sends the message at once; the main process sends it with
     * a 1000 ms delay, and only when the use_google flag is on or privacy was agreed.
     */
    public static Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_MESSAGE_WHAT:
                    // Guards the cast below; a message without an Application is dropped and
                    // appInited stays false.
                    if (!(msg.obj instanceof Application)) {
                        return;
                    }
                    ARouter.init((Application) msg.obj);
                    initPushChannels();
                    // Set only after ARouter and the push channels are started, so code that
                    // checks appInited can rely on both.
                    appInited = true;
                    Preferences.loadAll();
                    break;
            }
        }
    };
    /**
     * False until initHandler has handled INIT_MESSAGE_WHAT once.
     */
    public static boolean appInited = false;
    /**
     * Latches initApp, so a second call from any branch returns without repeating setup.
     */
    private static boolean mainInitStarted = false;
    /**
     * Created and registered only in the main process and null elsewhere; getActivityCallbacks
     * returns it as is.
     */
    private ActivityLifeController activityLifeController;

    /**
     * Takes the retry host list from a string resource; when the test config asks to clear net
     * retry, refreshHosts is then called so the hosts are re-read.
     */
    private void setupNetworkHosts() {
        NetHostConfig.setRetryHost(getResources().getString(R.string.retry_host_config));
        TestConfig testConfig = TestConfig.getInstance();
        if (testConfig.isClearNetRetry()) {
            NetHostConfig.refreshHosts();
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ (Android 8.0+) because
        // the NotificationChannel class is new and not in the support libraries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getApplicationContext().getString(com.cd.ads.R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The package name serves as the channel id, giving the app a single
            // default-importance channel that shows badges.
            NotificationChannel channel = new NotificationChannel(this.getPackageName(), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(true);

            // Register the channel with the system
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            // A failure here is only logged, so startup goes on without the channel.
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception ex) {
                LogUtils.logError(ex);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is wrapped before super, so the base context and every resource read after it
        // use the chosen locale.
        super.attachBaseContext(LocaleUtils.wrapLocale(base));

        // The launch clock starts only when this runs on the main thread.
        if (ReaderUtils.isMainThread()) {
            LaunchClock.init();
            LaunchTimeLogger.init();
        }

        // Runs before onCreate and in every process, so crash and APM reporting cover the rest of
        // startup.
        initAnalyticsAndMonitor(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;

        AppContext.init(this);

        NativeGuardInstaller.INSTANCE.install(this);

        StorageUtils.init();

        DecorViewNullHandler.INSTANCE.setRestartActivity(GuideActivity.class);

        // Works out the process from its name. '<package>' alone marks the main process,
        // '<package>:web' the web process, and any other suffix such as '<package>:push' marks
        // neither. If reading or splitting the name throws, the process is treated as main.
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                ApplicationHack.initAndroidXStartup(instance);

                boolean web = false;
                try {
                    String name = ClickUtils.getProcessName();
                    String[] strings = name.split(":");
                    String packageName = getPackageName();
                    // Example: split(':') on '<package>:web' gives two parts, so this is false and
                    // the next check matches instead.
                    isMainProcess = strings.length == 1 && strings[0].equals(packageName);

                    if (strings.length == 2 && strings[0].equals(packageName)
                            && strings[1].equals("web")) {
                        web = true;
                    }
                } catch (Exception ex) {
                    // This also covers a null process name, because split on null throws.
                    isMainProcess = true;
                }
                // Assigned after the try, so a thrown check leaves isWebProcess false.
                isWebProcess = web;
                AppConfig.debugMode = true;
            }
        };

        // Three steps run under one stage name: preferences, then content-provider setup, then the
        // process check whose fields the branches below read.
        ExceptionReporter.runStages("Application_onCreate1", new Runnable() {
            @Override
            public void run() {
                Preferences.initialize(instance);
            }
        }, new Runnable() {
            @Override
            public void run() {
                ApplicationHack.removeInitializationProvider();
                ApplicationHack.installProviders(instance);
            }
        }, initRunnable);

        // Main process: only the activity lifecycle controller is registered here; onCreate itself
        // does not call initApp for this process.
        if (isMainProcess) {
            activityLifeController = new ActivityLifeController(this);
            registerActivityLifecycleCallbacks(activityLifeController);
        } else if (isWebProcess) {
            AppContext.needReload = false;
            AppConfig.loadConfig(this);
            AnalyticsReporter.initAnalytics(this);
            Message message = Message.obtain(initHandler, INIT_MESSAGE_WHAT, this);
            initHandler.sendMessage(message);
        }

        // Every non-main process, web or not, runs initApp(false). That only runs
        // ReaderInitializer, the navigation bar setup and the ad control.
        if (!isMainProcess) {
            initApp(isMainProcess);
        }

        ProcessMonitor.start(this);

        // Pools JSONObject instances. release clears each returned object so that a reused one
        // starts empty, and it ignores null.
        ObjectPoolCenter.register(JSONObject.class, new ObjectFactory<JSONObject>() {
            @Override
            public JSONObject create() {
                return new JSONObject();
            }

            @Override
            public void release(JSONObject obj) {
                if (obj != null)
                    obj.clear();
            }
        }, 30);

        // Stores the app id, language and channel in SnServerConfig, as the last step of onCreate
        // and in every process.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                saveAppConfig();
            }
        };

        ExceptionReporter.runGuarded(runnable);
    }

    /**
     * Runs once per process. The parameter, not the static field, picks the branch. True runs the
     * full UI-process setup: consent, resources, analytics, push, network, pools, action handlers,
     * background init and the Looper guard. False only runs ReaderInitializer on the calling
     * thread. Both paths then set up the navigation bar and the ad control.
     */
    public static void initApp(boolean isMainProcess) {
        if (mainInitStarted) return;
        mainInitStarted = true;

        final ApplicationReader app = instance;

        if (isMainProcess) {
            UmpHelper.INSTANCE.initUmp(app);

            try {
                // A failure while resizing the Lottie cache is reported and does not stop startup.
                LottieCompositionCache.getInstance().resize(5);
            } catch (Exception e) {
                CrashReporter.report(e);
            }

            AppLifecycleHelper.init(app);
            AppLifecycleHelper.start();

            CompoundDrawableAutoSizer autoSizeListener = new CompoundDrawableAutoSizer();

            DynamicResources.init(app, new ArrayList<>(), autoSizeListener, LocaleUtils.getLocales(app));
            LanguageHelper.init(app);

            // Resources from here on come through the dynamic wrapper; if wrapping returns null,
            // appContext keeps the Application.
            Context base = DynamicResources.wrapApplicationContext(app);
            if (base != null) {
                appContext = base;
            }
            // Receives the possibly wrapped appContext, so the common lib and TimeFormatter use
            // the same context as the rest of the app.
            initCommonLib(appContext);
            com.knightboot.spwaitkiller.SpWaitKiller.builder(app).build().work();
            app.createNotificationChannel();
            AppContext.needReload = false;
            TimeFormatter.init(appContext);

            CommonInterfaceManager commonInterfaceManager = CommonInterfaceManager.INSTANCE;

            commonInterfaceManager.registStateObserver(1, new MessageDispatcher());

            // Privacy consent flag read from the 'setting_dialog' preferences; it is false when
            // never stored.
            SharedPreferences shared = AppPreferences.instance.getPrefs("setting_dialog", Context.MODE_PRIVATE);
            boolean isAgree = shared.getBoolean("hasAgreePrivacyOnDialog", false);

            // Analytics, the user session and the delayed init message start only when the
            // use_google resource is true or the user agreed to the privacy dialog. If neither
            // holds, initApp sends no init message and appInited stays false.
            if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
                AnalyticsReporter.initAnalytics(app);
                // 用户会话开始，内部加载用户数据
                ReaderStartupHelper.startSession(app);
                Message message = Message.obtain(initHandler, INIT_MESSAGE_WHAT, app);
                // The 1000 ms delay holds back ARouter and push start until the rest of this
                // method and the main-thread work queued before it have run.
                initHandler.sendMessageDelayed(message, 1000);
            } else if (isAgree) {
                AnalyticsReporter.initAnalytics(app);
                // 用户会话开始，内部加载用户数据
                ReaderStartupHelper.startSession(app);
                Message message = Message.obtain(initHandler, INIT_MESSAGE_WHAT, app);
                initHandler.sendMessageDelayed(message, 1000);
            }

            // 消息设置
            PushManager.getInstance().setOnPushMessageReceivedListener(message -> onPushMessageReceived(app, message));

            app.setupNetworkHosts();
            NetworkInitializer.init(app);

            //注册线程池
            ReadPools.registerPools();
            // 开屏广告初始化
            AdColdTimer.init();

            // Turns the recharge parameters into a RechargeCoinNdAction string through its
            // builder, passing each argument through unchanged.
            NdActionRegistry.setRechargeHandler(new NdActionRegistry.RechargeHandler() {
                @Override
                public String handleRecharge(int code, int id, int money, String shopItemId,
                                             String itemId, String couponId, String paySource, String customData) {
                    RechargeCoinNdAction.Builder builder = new RechargeCoinNdAction.Builder();
                    builder.setCode(code)
                            .setConfigId(id)
                            .setMoney(money)
                            .setShopItemId(shopItemId)
                            .setItemId(itemId)
                            .setCouponId(couponId)
                            .setPaySource(paySource)
                            .setCustomData(customData);
                    return builder.build();
                }
            });

            // Shared executors come from NetExecutors, the same pool that runs the background init
            // below.
            ExecutorManager.getInstance().init(app, new ExecutorProvider() {
                @Override
                public ExecutorService getExecutor() {
                    return NetExecutors.getExecutor();
                }
            });

            // Every dispatched log line is sent on to analytics as an error message.
            LogDispatcher.getInstance().setLogListener(new LogListener() {
                @Override
                public void onLog(String content) {
                    AnalyticsReporter.reportErrorMessage(content);
                }
            });
            ActionClickHelper.setListener(new ActionClickHelper.ActionListener() {

                @Override
                public void onNdAction(Activity activity, String action, NdActionHandler listener) {
                    if (!TextUtils.isEmpty(action) && action.indexOf("ndaction:") == 0) {
                        try {
                            NdActionRunner.from(activity)
                                    .handleUrlWithExtras(null, action, null, listener, null);
                        } catch (Exception ex) {
                            LogUtils.logError(ex);
                        }
                    }
                }

                @Override
                public void onClick(Activity activity, String url) {
                    // Plain URLs go to the default click handling, which also receives this
                    // listener.
                    ActionClickDefaults.handleDefaultClick(this, activity, url);
                }
            });

            // Runs off the main thread: ReaderInitializer first, then channel id and cache setup.
            // Its throwable is caught, so initCommonModules still runs if ReaderInitializer fails.
            NetExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReaderInitializer.init(app);
                    } catch (Throwable e) {
                        CrashReporter.report(e);
                    }

                    initCommonModules(app);
                }
            });

            // Called last, so the Looper guard starts only after the rest of main-process setup.
            keepMainLooperAlive();
        } else {
            // Non-main processes run ReaderInitializer on the calling thread; any throwable is
            // reported and startup continues.
            try {
                ReaderInitializer.init(app);
            } catch (Throwable e) {
                CrashReporter.report(e);
            }
        }

        // Runs in every process that reaches initApp.
        app.initNavigationBar();

        // Ads may be requested only when UMP reports that consent is not required; the GDPR result
        // is read from UmpHelper on each call.
        AdvertiseFactory.setControl(new AdvertiseControl() {
            @Override
            public boolean canRequestAds() {
                return !UmpHelper.INSTANCE.isConsentRequired();
            }

            @Override
            public boolean getGDPRResult() {
                return UmpHelper.INSTANCE.getGDPRResult();
            }
        });
    }

    /**
     * Called from attachBaseContext. Sets up APM with a callback that forwards its events to
     * analytics, and registers a listener that re-sends exception reports as 'AppError' APM
     * events. It then runs server config and provider hooks as stages, and finally starts Matrix
     * and the ad canary.
     */
    private static void initAnalyticsAndMonitor(Application app) {
        ApmManager.getInstance()
                .init(app)
                .setProductType("2")
                .setPackageName(app.getPackageName())
                .setReportCallback(new IReportCallback() {
                    @Override
                    public void onReport(String event, Map<String, Object> dataResult) {
                        // Null or empty results are not forwarded, but every call is still logged
                        // below.
                        if (dataResult != null && !dataResult.isEmpty()) {
                            try {
                                // Fills in user_id only when it is absent and a saved id exists;
                                // the id is stored as a string.
                                if (!dataResult.containsKey("user_id")) {
                                    SnServerConfig serverConfig = SnServerConfig.INSTANCE;
                                    if (serverConfig.getUserId() != null) {
                                        dataResult.put("user_id", "" + serverConfig.getUserId());
                                    }
                                }
                                AnalyticsReporter.reportEvent(event, dataResult);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("AppInit", "onReport ----->  event : " + event + ", dataMap : " + dataResult);
                    }

                    @Override
                    public int getAdType() {
                        return SdkTypeStore.getSavedSdkType();
                    }

                    @Override
                    public boolean isSaReady() {
                        // Tells APM whether analytics has been initialized, which happens later,
                        // in initApp or in the web branch of onCreate.
                        return AnalyticsReporter.initialized;
                    }
                });

        ExceptionReporter.register(app, new ExceptionReporter.ReportListener() {
            @Override
            public void onReport(String key, Map<String, Object> values) {
                // Sending is guarded, so a failure while reporting an error does not throw out of
                // the listener.
                ExceptionReporter.runGuarded(
                        ()->sendAppError(values)
                );
            }

            private static void sendAppError(Map<String, Object> values) {
                // Tags the map with subtype 'Matrix' before sending; a null map is sent as is.
                if (null != values) {
                    values.put("subtype", "Matrix");
                }
                ApmManager.getInstance().reportEvent("AppError", values);
            }
        });

        // Server config and ANR tracing run before the provider hooks, each as its own stage.
        ExceptionReporter.runStages("attachBaseContext",
                () -> initServerConfigAndAnr(),
                () -> initHackerMonitor()
        );

        MatrixPlugins.init(app);
        AdsCanary.INSTANCE.start();
    }

    /**
     * Each push route is started in its own try, so one failing route does not stop the others.
     * Does nothing outside the main process.
     */
    private static void initPushChannels() {
        if (isMainProcess) {
            try {
                ARouter.getInstance().build("/cd_push_firebase/init").navigation();
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
            try {
                ARouter.getInstance().build("/cd_push_umeng/init").navigation();
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
            try {
                ARouter.getInstance().build("/cd_push_huawei/init").navigation();
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Null messages are ignored. In debug builds the message is first logged as JSON; then the
     * notification is shown and the push content notifier is refreshed, in that order.
     */
    private static void onPushMessageReceived(ApplicationReader context, PushMessage message) {
        if (message != null) {
            if (TestConfig.getInstance().isDebug()) {
                try {
                    CrashReporter.logMessage("推送数据=" + JSON.toJSONString(message));
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }

            // 显示推送消息
            PushNotifier.showNotification(context, message);
            PushContentNotifier.getInstance().refresh();
        }
    }

    /**
     * Configs are loaded first because the ANR switch is read from them; the native ANR library is
     * loaded only when that switch is on.
     */
    private static void initServerConfigAndAnr() {
        SnServerConfig snServerConfig = SnServerConfig.INSTANCE;
        snServerConfig.loadConfigs();
        if (snServerConfig.isAnrOpen()) {
            SignalAnrTracer.loadSo();
        }
    }

    /**
     * The language id is an integer resource saved as its decimal string, for example 3 becomes
     * "3".
     */
    private static void saveAppConfig() {
        SnServerConfig snServerConfig = SnServerConfig.INSTANCE;
        snServerConfig.savaAppId(ResourceExtractor.getString2(R.string.service_app_id));
        snServerConfig.savaLanguage(String.valueOf(ResourceExtractor.getInteger2(R.integer.langid)));
        snServerConfig.savaChannel(ActivityUtils.getChannelName(instance));
    }

    /**
     * @return void
     * @Description 初始化下拉刷新控件的名字
     */
    private void initRefreshLayout() {
        // Footer texts are static fields on ClassicsFooter, so every footer created afterwards
        // uses these strings.
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.footer_pulling);

        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.footer_finish);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.footer_nothing);

        // 设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                layout.setHeaderHeight(70f);
            }
        });

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context c, RefreshLayout layout) {
                // 全局设置（优先级最低）
                CustomRefreshHeader header = new CustomRefreshHeader(c);
                header.setBackgroundColor(Color.WHITE);
                return header;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //全局设置（优先级最低）
                return new ClassicsFooter(context);
            }
        });
    }

    /**
     * AppContext.initLibrary runs before AppConfig.loadConfig, and both receive the same context.
     */
    private static void initCommonLib(Context applicationContext) {
        AppContext.initLibrary(applicationContext);
        AppConfig.loadConfig(applicationContext);
    }

    /**
     * Runs on the network executor. If the channel id cannot be read, AppConfig.channelId keeps
     * its previous value and the cache manager is still initialized.
     */
    private static void initCommonModules(final Application app) {
        try {
            String hotchannelString = AppChannel.getChannelId(app);
            AppConfig.channelId = hotchannelString;
        } catch (Throwable ignored) {
        }

        AppCacheManager.init(AppContext.getAppContext());
    }

    /**
     * Also installs the refresh-layout defaults. The default back click finishes the activity
     * behind the view, if one is found, then records the click for Sensors tracking.
     */
    private void initNavigationBar() {
        initRefreshLayout();
        NavigationBar.sDebugEnabled = true;
        NavigationBar.sTopImgSize = DimenUtils.dpToPx(21.0f);
        NavigationBar.sDefaultClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Activity activity = ActivityUtils.findActivity(v.getContext());
                if (activity != null) {
                    activity.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }


    @Override
    public void onTerminate() {
        Logger.debug("onTerminate:" + this);
        // Lifecycle helpers are released before the framework finishes termination.
        AppLifecycleHelper.release(this);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_RUNNING_CRITICAL is 15, so this also fires for UI_HIDDEN (20), BACKGROUND
        // (40) and higher levels, but not for RUNNING_MODERATE (5) or RUNNING_LOW (10). The cache
        // is cleared on the IO thread, and errors are only reported.
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            ThreadHelper.runOnIoThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageLoader.getInstance().clearMemoryCache(getApplicationContext());
                    } catch (Throwable e) {
                        CrashReporter.report(e);
                    }
                }
            });
        }
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // 过滤掉屏幕开关的广播
            IntentFilter newFilter = new IntentFilter();
            int actionCount = filter.countActions();
            for (int i = 0; i < actionCount; i++) {
                String action = filter.getAction(i);
                if (!"android.intent.action.SCREEN_ON".equals(action) && !"android.intent.action.SCREEN_OFF".equals(action)) {
                    newFilter.addAction(action);
                }
            }
            for (int i = 0; i < filter.countCategories(); i++) {
                newFilter.addCategory(filter.getCategory(i));
            }
            for (int i = 0; i < filter.countDataSchemes(); i++) {
                newFilter.addDataScheme(filter.getDataScheme(i));
            }
            for (int i = 0; i < filter.countDataTypes(); i++) {
                String type = filter.getDataType(i);
                newFilter.addDataType(type.indexOf('/') < 0 ? type + "/*" : type);
            }
            newFilter.setPriority(filter.getPriority());
            // From API 34 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return super.registerReceiver(receiver, newFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                return super.registerReceiver(receiver, newFilter);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            AnalyticsReporter.reportException(e);
            return null;
        }
    }

    /**
     * On API 30 and below, wraps the callback of ActivityThread's mH handler in
     * HandlerCallbackHook, passing in the existing callback. It works by reflection on hidden
     * fields, and any failure is only logged.
     */
    public void hookActivityThreadHandler() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            try {
                Class<?> atClass = Class.forName("android.app.ActivityThread");
                Method currentATMethod = atClass.getMethod("currentActivityThread");
                if (currentATMethod != null) {
                    Object atObj = currentATMethod.invoke(atClass);
                    if (atObj != null) {
                        Field mHF = atClass.getDeclaredField("mH");
                        mHF.setAccessible(true);
                        Handler mH = (Handler) mHF.get(atObj);
                        if (mH != null) {
                            Field callbackF = Handler.class.getDeclaredField("mCallback");
                            if (callbackF != null) {
                                callbackF.setAccessible(true);
                                callbackF.set(mH, new HandlerCallbackHook((Handler.Callback) callbackF.get(mH)));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Posts a task to the main Looper that itself calls Looper.loop(), so later main-thread work
     * runs inside its try. A throwable whose stack trace contains a fragment from the first list
     * is logged with a running count, and the loop is re-entered. One that matches only the second
     * list is logged and the process exits. Any other throwable is rethrown out of the task.
     */
    private static void keepMainLooperAlive() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Counts handled throwables across re-entries; the count goes into each error
                // report.
                int crashCount = 0;
                // 主线程出现可忽略的异常后重新进入 Looper.loop()
                while (true) {
                    boolean warnning = false;
                    boolean fatal = false;
                    try {
                        // If Looper.loop() returns instead of throwing, that is logged and the
                        // loop is entered again.
                        while (true) {
                            LogUtils.logDebug("==============keepLoop===true========");
                            Looper.loop();
                            LogUtils.logDebug("==============keepLoop====end=======");
                        }
                    } catch (Throwable e) {
                        String msg = Log.getStackTraceString(e);
                        if (msg.contains("Toast")
                                || msg.contains("SelectionHandleView")
                                || msg.contains("Magnifier.show") //解决 MagnifierView 错误
                                || msg.contains("SelectionHandleView")
                                || msg.contains("ViewRootImpl.handleDragEvent")
                                || msg.contains("PinnedPopupWindow.show")
                                || msg.contains("FloatingToolbar.show")
                                || msg.contains("Context.startForegroundService) did")
                                || msg.contains("BaseInputConnection")
                                || msg.contains("getTextBeforeCursor")
                                || msg.contains("startDragAndDrop")
                                || msg.contains("dispatchDragEvent")
                                || msg.contains("TextClassificationAsyncTask")
                                || msg.contains("startSelectionActionModeAsync")
                                || msg.contains("Editor.touchPositionIsInSelection")
                                || msg.contains("BlinkHandler.finishBlink")
                                || msg.contains("TextClassificationHelper")
                                || msg.contains("AppMeasurementService")
                                || msg.contains("SuggestionsPopupWindow")
                                || msg.contains("startAddPhraseActivity")
                                || msg.contains("AsyncInputStage")
                                || msg.contains("HandleView.updatePosition")
                                || msg.contains("SFEffectsAPI")
                                || msg.contains("showContextMenu")
                                || msg.contains("onDialogDismissed")
                                || msg.contains("com.oppo.intent.action.TRANSLATE")
                                || msg.contains("SignInHubActivity")
                                || msg.contains("ProxyBillingActivity")
                                || msg.contains("AccessibilityInteractionController")
                                || msg.contains("AlertDialogLayout")
                                || msg.contains("BadTokenException")
                                || msg.contains("Bad notification posted")
                                || msg.contains("can't deliver broadcast")
                                || msg.contains("android.view.View.performClickInternal(")
                                || msg.contains("android.view.InputEventReceiver.dispatchInputEvent (")
                                || msg.contains("android.view.ViewGroup.dispatchGetDisplayList")
                        ) {
                            warnning = true;
                        }

                        // 不在上面列表中的以下异常会结束进程
                        if (!warnning && (msg.contains("Activity top position already set to onTop=false")
                                || msg.contains("reportSizeConfigurations")
                                || msg.contains("parameter must be a descendant of this view")
                                || msg.contains("java.lang.String com.unity3d.services.banners.BannerView.getPlacementId()"))) {
                            // Reached only for throwables not in the first list; these end the
                            // process.
                            fatal = true;
                        }

                        // Example: a trace containing 'BadTokenException' sets warnning, is
                        // logged, and looping resumes. One containing 'reportSizeConfigurations'
                        // but no first-list fragment sets fatal and exits with status 0.
                        if (warnning || fatal) {
                            String reason = "异常记录：" + msg;
                            crashCount++;
                            Logger.reportError(e, msg, crashCount);
                            if (fatal) {
                                exitProcess(msg);
                            }

                            continue;
                        }

                        // Throwables matching neither list propagate out of the posted task.
                        throw e;
                    }
                }
            }

            private void exitProcess(String msg) {
                // Ends the process with exit status 0.
                Runtime.getRuntime().exit(0);
            }
        });
    }

    private static void initHackerMonitor() {
        ApplicationHack.hookProviders();
    }

    /**
     * Returns null in any process other than the main one.
     */
    @Override
    public ActivityAttachListener getActivityCallbacks() {
        return activityLifeController;
    }
}
