/*
 * Hosts the app's main tabbed screen (shelf, store, welfare and My tabs) and spreads its startup
 * work so the first frame is not held up. onCreate restores or picks the first tab and registers
 * the sign-in receiver. It then queues most setup onto main-looper idle handlers, delayed posts
 * and background executors. initView builds the MainTabManager, whose tab-selected callback
 * updates the status bar, the floating view and popup state. User data flows from UserViewModel
 * LiveData into onUserLoaded, which passes the user on to pay, analytics, sign reminders, message
 * counts and the floating view. Most deferred callbacks hold the activity only through a
 * WeakReference and return early once ActivityUtils reports it invalid, and onDestroy removes the
 * listeners, observers and receiver added along the way.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.cd.ads.AdsControl;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.IPayInstance;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.R;
import com.fenberen.push.base.PushManager;
import com.fenberen.push.base.PushMessage;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdPreloadCache;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.beandata.sign.Response_1304;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.TextReadManager;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.common.AdvertiseBootstrap;
import com.tormelin.common.ResponseCache;
import com.tormelin.common.record.RecordManager;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppState;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ActionTracker;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DeviceIdUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.component.memguard.CDMemGuard;
import com.tormelin.desk.ChangduAppWidgetManager;
import com.tormelin.desk.DeskWidgetUpdater;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.frame.FrameExecutor;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ActivityLifeController;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.MainLaunchHelper;
import com.tormelin.reader.ReaderStartupHelper;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.common.AppLinkHandler;
import com.tormelin.reader.common.DeepLinkHandler;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.reader.fragment.SearchFragment;
import com.tormelin.reader.fragment.ShelfFragment;
import com.tormelin.reader.fragment.SimpleSplashFragment;
import com.tormelin.reader.fragment.StoreFragmentV3;
import com.tormelin.reader.fragment.WelfareFragmentImpl;
import com.tormelin.reader.ndaction.ToWebNdAction;
import com.tormelin.reader.pop.PermissionNotificationDialog;
import com.tormelin.reader.pop.PopManager;
import com.tormelin.reader.shelf.ShelfAdHelper;
import com.tormelin.reader.shelf.TouchDispatcher;
import com.tormelin.reader.sign.SignNotificationHelper;
import com.tormelin.reader.sign.SignNotificationReceiver;
import com.tormelin.reader.sign.SignPreferences;
import com.tormelin.reader.suspension.SuspensionManager;
import com.tormelin.reader.tab.MainTabManager;
import com.tormelin.reader.utils.AppUpdateHelper;
import com.tormelin.reader.utils.BadgeUtils;
import com.tormelin.reader.viewmodel.BookShelfViewModel;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.tormelin.reader.viewmodel.MessageViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.viewmodel.factory.MessageViewModelFactory;
import com.tormelin.resource.dynamic.DynamicResources;
import com.gyf.immersionbar.ImmersionBar;

import app.net.RequestUrlBuilder;
import app.welfare.sign.WelfareSignManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import imageloader.ImageLoader;
import prefs.AppPreferences;
import resumehook.ResumeHooks;
import usersync.UserSync;

import reader.changdu.com.reader.databinding.ActivityMainBinding;

/**
 * Registered with UserManager in observeViewModels and removed in onDestroy, so onLoginChanged,
 * onUserUpdated and onLanguageChange arrive only while this listener is attached.
 */
public class MainActivity extends BaseViewModelActivity<ActivityMainBinding> implements UserManager.UserChangeListener {

    /**
     * handleIntent runs the action in PROXY_PARAMS_KEY only when both this extra and that one are
     * non-empty; the value of PROXY_KEY itself is not read beyond that emptiness check.
     */
    public static final String PROXY_KEY = "proxy";//标识是否需要代理跳转
    public static final String PROXY_PARAMS_KEY = "proxy_params";//代理跳转的action

    /**
     * Rebuilt in onUserLoaded only when the user id changes, so the message view model built from
     * it always belongs to the current user.
     */
    private MessageViewModelFactory messageViewModelFactory;
    private MessageViewModel messageViewModel;

    /**
     * Created in onCreate before any idle handler is queued; every request in this class goes
     * through it (postDeviceId, fetchTaskConfig, initAfterCreate, fetchSignConfig), and onDestroy
     * cancels all of them.
     */
    private HttpHelper httpHelper;

    /**
     * Created lazily by initAfterCreate or onResume, receives forwarded activity results, and is
     * released and nulled in onDestroy.
     */
    private AppUpdateHelper activityHelper;

    MainTabManager tabManager;
    /**
     * Set to the first-install flag on a fresh create; initAfterCreate skips the update check on
     * first install, so onResume runs it once later and clears this flag.
     */
    private boolean pendingRefresh;

    /**
     * Kept so unregisterSignReceiver can remove the exact instance registered in onCreate.
     */
    SignNotificationReceiver signReceiver;
    /**
     * Kept so onDestroy can remove it from the recharge observable singleton, which would
     * otherwise keep the observer.
     */
    Observer rechargeObserver;

    private void registerSignReceiver() {
        signReceiver = new SignNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jr.cdxs.ereader.home.SignNotificationReceiver");
        registerReceiver(signReceiver, filter, 2);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.activity_main;
    }

    //上报机器id
    private void postDeviceId() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("androidId", DeviceIdUtils.getAndroidId());
        String url = builder.buildUrlForTag(8104);
        // isRequestAllowed gates repeats of the same url; when it rejects the call nothing is
        // sent.
        if (!ClickUtils.isRequestAllowed(url, 1000)) {
            return;
        }
        // Silent request with a Void target and no callback, so the server reply is not used here.
        httpHelper.newBuilder().setTargetClass(Void.class)
                .setUrl(url)
                .setResolver(JsonResolver.class)
                .setRequestCode(8104)
                .setSilent(true)
                .request();
    }

    /**
     * Runs from an idle handler queued in initView, not directly from onCreate. It wires
     * PopManager to MainViewModel, attaches this activity as a UserManager listener, subscribes to
     * the user and main view model streams, and registers the recharge observer. It ends with
     * refreshData, so the loads start only after the observers are attached.
     */
    private void observeViewModels() {

        PopManager.init(this, getViewModel(MainViewModel.class));
        WeakReference<MainActivity> activityRef = new WeakReference<>(this);
        // The listener reaches the activity only through the weak reference; onDestroy sets it
        // back to null.
        PopManager.setDismissListener(new PopManager.DismissListener() {
            @Override
            public void onDismiss() {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;

                activity.getViewModel(MainViewModel.class).onPopDismissed();
            }
        });
        getViewModel(BookShelfViewModel.class).loadCachedShelf();
        UserManager.getInstance().addListener(this);
        MainViewModel mainViewModel = getViewModel(MainViewModel.class);
        mainViewModel.loadConfig();
        // Null values are skipped. Each non-null user runs onUserLoaded, which can therefore run
        // many times, for example after the refreshUser calls in onResume and on tab selection.
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, new androidx.lifecycle.Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData == null)
                    return;
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;
                activity.onUserLoaded(userInfoData);
            }
        });

        // Removes itself on the first value, so only the first pop response seen by this activity
        // reaches PopManager; the action and toast observers below follow the same one-shot
        // pattern.
        getViewModel(UserViewModel.class).getPopInfoLiveData().observe(this, new androidx.lifecycle.Observer<Response_40034>() {
            @Override
            public void onChanged(Response_40034 pop) {
                getViewModel(UserViewModel.class).getPopInfoLiveData().removeObserver(this);
                PopManager.handlePopResponse(MainActivity.this, pop);
            }
        });

        getViewModel(UserViewModel.class).getActionLiveData().observe(this, new androidx.lifecycle.Observer<Action_500371>() {
            @Override
            public void onChanged(Action_500371 action) {
                getViewModel(UserViewModel.class).getActionLiveData().removeObserver(this);
                PopManager.onCouponLoaded(action);
            }
        });

        getViewModel(UserViewModel.class).getToastLiveData().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String toastMsg) {
                getViewModel(UserViewModel.class).getToastLiveData().removeObserver(this);
                // Empty title, server message as body; cancel does nothing and confirm opens
                // LoginActivity.
                ConfirmDialog appDialog = new ConfirmDialog(getActivity(), "", toastMsg, ResourceExtractor.getString(R.string.cancel), ResourceExtractor.getString(R.string.confirm), true);
                appDialog.applyLayout();
                appDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(boolean isSel) {
                        LoginActivity.start(MainActivity.this);
                    }
                });
                // Showing a dialog on a finishing or destroyed activity can raise a window token
                // error, so the dialog is only shown while the activity is alive.
                if (!isFinishing() && !isDestroyed()) {
                    appDialog.show();
                }
                appDialog.applyLayout();
            }
        });

        //小红点
        mainViewModel.getMessageCount().observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer pushCount) {
                // Index 3 is the My tab, the same mapping currentTabIndex uses; any count above
                // zero shows the red dot and zero hides it.
                setTabRedPoint(3, pushCount > 0);
            }
        });

        mainViewModel.refreshData();

        // When the recharge observable notifies, refreshShelf reloads main data and clears ad info
        // on the cached shelf fragment.
        rechargeObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;
                activity.refreshShelf();
            }
        };
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);

        //弹窗通知
        mainViewModel.getPopState().observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // State 1 shows the queued pop, state 2 may show the notification permission
                // dialog, and any other value does nothing.
                if (state == 1)
                    PopManager.show(MainActivity.this);

                if (state == 2) {
                    PermissionNotificationDialog.showIfNeeded(MainActivity.this, getViewModel(MainViewModel.class));
                }

            }
        });

    }

    /**
     * Resets text and icons of all four tabs from resources, then shows or hides the welfare tab;
     * callers pass false for teen-mode users. Returns without change when the binding is not yet
     * set.
     */
    private void updateTabTitles(boolean isShowWel) {
        if (binding == null) {
            return;
        }
        binding.shelfTab.tabTitle.setText(ResourceExtractor.getString(R.string.book_shelf));
        binding.shelfTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_shelf_selector);

        binding.storeTab.tabTitle.setText(ResourceExtractor.getString(R.string.book_store));
        binding.storeTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_store_selector);
        binding.welfareTab.tabTitle.setText(ResourceExtractor.getString(R.string.welfare_center));
        binding.welfareTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_find_selector);

        binding.userTab.tabTitle.setText(ResourceExtractor.getString(R.string.my_title));
        binding.userTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_my_selector);

        binding.welfareTab.getRoot().setVisibility(isShowWel ? View.VISIBLE : View.GONE);
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, MainActivity.class));
    }

    /**
     * Called on user-driven tab switches; the reload result comes back through the user LiveData
     * into onUserLoaded.
     */
    private void refreshUserTab() {
        dismissPopups();
        getViewModel(UserViewModel.class).loadUserInfo();
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, so this activity becomes the
     * only one in it; the transition override is applied to the calling activity right after
     * startActivity.
     */
    public static void startClearTop(Activity act) {
        Intent intent = new Intent(act, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.hold, com.jr.cdxs.ereader.R.anim.anim_left_out);
    }

    /**
     * Each call registers a new launcher under a key made unique by the counter suffix, so
     * repeated calls do not reuse a key. The permission result is ignored, a failed launch is only
     * logged, and the lifecycle observer unregisters the launcher on destroy.
     */
    private void requestNotificationPermission() {
        WeakReference<MainActivity> activityRef = new WeakReference<>(this);

        ActivityResultLauncher<String> launcher = registerLauncher("startRequestPermission" + getAndIncrement(), new ActivityResultContracts.RequestPermission(), granted -> {

        });

        try {
            launcher.launch("android.permission.POST_NOTIFICATIONS");
        } catch (Throwable e) {
            LogUtils.logException(e);
        }

        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> MainActivity.onLifecycleChanged(activityRef, launcher, owner, event));

    }

    /**
     * Opens SearchFragment inside FragmentWrapperActivity with an empty bundle.
     */
    private void openSearchPage() {
        Bundle bundle = new Bundle();
        FragmentWrapperActivity.startWithBundle(getActivity(), SearchFragment.class, bundle);
    }

    /**
     * The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU) and applies
     * only when the app targets 33 or higher, so both checks return early below that. The request
     * is deferred to an idle moment of the main queue.
     */
    private void scheduleNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (this.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        WeakReference<MainActivity> activityRef = new WeakReference<>(this);
        Looper.myQueue().addIdleHandler(() -> MainActivity.requestNotificationPermissionIdle(activityRef));
    }

    private void dismissPopups() {
        // The welfare tab keeps its current pop; a null tabManager means nothing is dismissed.
        if (tabManager != null && !(tabManager.getCurrentFragment() instanceof WelfareFragmentImpl)) {
            PopManager.dismissCurrentPop();
        }
    }

    private void selectTab(int index) {
        // Negative indexes are ignored; selectTabIndex itself falls back to tab 0 when the click
        // fails, and anything thrown beyond that is logged here.
        if (index < 0) {
            return;
        }
        try {
            selectTabIndex(index);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void checkSignReminder(boolean hasSignedToday) {
        // Compares the stored welfare_check_in_date with today formatted as yyyy-MM-dd in the app
        // locale, ignoring case. When they match, the welfare badge is left alone. When they
        // differ, tab 2 gets an empty badge text if the user has signed today, or the sign_tip
        // text if not.
        String welfareClickDate = AppPreferences.INSTANCE.getPreferences("setting").getString("welfare_check_in_date", "");
        String today = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getLocale(getApplicationContext())).format(Calendar.getInstance().getTime());
        if (!welfareClickDate.equalsIgnoreCase(today)) {
            showSignTip(hasSignedToday ? "" : ResourceExtractor.getString(R.string.sign_tip));
        }
    }

    private void fetchTaskConfig() {
        // Clears the app icon badge count to 0 before sending the silent request for tag 70007,
        // whose result is not used.
        BadgeUtils.setBadge(0, this, null);
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(70007);

        httpHelper.newBuilder().setTargetClass(Void.class)
                .setResolver(JsonResolver.class)
                .setUrl(url).setRequestCode(70007)
                .setSilent(true)
                .request();
    }

    private void unregisterSignReceiver() {
        // unregisterReceiver throws for a receiver that is not registered; that case and any other
        // failure are only logged.
        try {
            if (signReceiver != null) {
                this.unregisterReceiver(signReceiver);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Runs for every tab selection. A RefreshCallback fragment is refreshed; a BaseFragment is
     * told it is selected, gets its status bar font set, and has a positive position id reported.
     * The My tab also refreshes the user. The floating view is hidden on welfare and shown on
     * other tabs except store, and PopManager is told the pop is finished.
     */
    private void onFragmentSelected(Fragment fragment) {
        if (fragment instanceof RefreshCallback) {
            ((RefreshCallback) fragment).onRefresh();
        }

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            try {
                baseFragment.onSelected();
                boolean isDarkStatus = baseFragment.isStatusBarDark();
                // A fragment reporting a dark status bar gets light font and the other way round,
                // hence the negation.
                ImmersionBar.with(fragment)
                        .statusBarDarkFont(!isDarkStatus).init();
            } catch (Throwable e) {
                LogUtils.logException(e);
            }

            long positionId = baseFragment.getPositionId();
            if (positionId > 0) {
                AnalyticsReporter.reportClickPositionId(positionId);
            }
        }

        if (fragment instanceof MyFragment) {
            getViewModel(UserViewModel.class).refreshUser();
        }

        if (fragment instanceof WelfareFragmentImpl) {
            SuspensionManager.getInstance().setShow(false);
        } else if (fragment instanceof StoreFragmentV3) {
            ((StoreFragmentV3) fragment).onTabShown();
        } else {
            SuspensionManager.getInstance().setShow(true);
        }

        PopManager.onPopFinished();
    }

    //回到书城下刷新上次阅读
    private void refreshStoreFragment() {
        // Acts only when the store tab is current; otherwise nothing is refreshed.
        if (this.tabManager != null) {
            Fragment fragment = tabManager.getCurrentFragment();
            if (fragment instanceof StoreFragmentV3) {
                StoreFragmentV3 store = (StoreFragmentV3) fragment;
                store.refreshLastRead(true);
            }
        }
    }

    //执行保存下来待处理的跳转
    public static void executePendingNdAction(Activity activity) {
        // Clears the saved uri after handing it to NdActionRunner, so each saved jump runs once;
        // an empty value does nothing.
        String changduUri = AppPrefs.getInstance().getChangduUri();
        if (!StringUtils.isEmpty(changduUri)) {
            NdActionRunner.from(activity).handleUrl(changduUri);
            AppPrefs.getInstance().setChangduUri("");
        }
    }

    public static void executePendingWebAction(Activity activity) {
        String url = AppPrefs.getInstance().getNdAction();
        if (!StringUtils.isEmpty(url)) {
            // Any value starting with "http", including "https", is wrapped into a toinweb action
            // by buildSimpleUrl; other values go to NdActionRunner as stored. The stored value is
            // cleared afterwards so it runs once.
            if (url.startsWith("http")) {
                url = NdAction.UrlBuilder.buildSimpleUrl("toinweb", url);
            }
            NdActionRunner.from(activity).handleUrl(url);
            AppPrefs.getInstance().setNdAction("");
        }
    }

    //加载消息数
    private void loadMessageCounts() {
        // Does nothing until onUserLoaded has created messageViewModel. The removeTalk count feeds
        // the flag LiveData and the unread count, the talk list feeds the talk list LiveData, and
        // both callbacks check the weak reference first.
        if (messageViewModel != null) {
            WeakReference<MainActivity> activityRef = new WeakReference<>(this);
            messageViewModel.removeTalk(new QueryCallback<Integer>() {
                @Override
                public void onComplete(Integer count) {
                    MainActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity))
                        return;
                    activity.getViewModel(UserViewModel.class).getFlagLiveData().setValue(count);
                    activity.getViewModel(MainViewModel.class).setUnreadCount(count);
                }
            });
            messageViewModel.queryTalks(new QueryCallback<List<TalkEntry>>() {
                @Override
                public void onComplete(List<TalkEntry> data) {
                    MainActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity))
                        return;
                    activity.getViewModel(UserViewModel.class).getTalkListLiveData().setValue(data);
                }
            });
        }
    }

    //nd字符请求跳转
    private void handleIntent(Intent intent) {
        // Handles, in order: the changdu_uri extra, the proxy extras, push data stored in
        // preferences (read and cleared in one call), then pending web and nd actions. Each source
        // is checked on its own, so one intent can trigger several jumps. It runs from a delayed
        // post in onCreate and on a network executor thread in onNewIntent.
        if (intent == null) {
            return;
        }
        String changduUri = intent.getStringExtra("changdu_uri");
        if (AppContext.isDebug) {
            Log.i("MainActivity", "handleNdAction changduUri:" + changduUri);
        }

        if (!TextUtils.isEmpty(changduUri)) {
            executeNdAction(changduUri);
        }

        String hasProxy = intent.getStringExtra(PROXY_KEY);
        String proxyParams = intent.getStringExtra(PROXY_PARAMS_KEY);

        if (!TextUtils.isEmpty(hasProxy) && !TextUtils.isEmpty(proxyParams)) {
            executeNdAction(proxyParams);
            ActionReporter.reportActionWithS1("push", proxyParams, "3");
        }

        String pushData = AppPrefs.getInstance().getAndClearPushData();
        if (!TextUtils.isEmpty(pushData)) {
            try {
                // A push payload that fastjson cannot parse into PushMessage is logged and
                // skipped, and the pending actions below still run.
                PushMessage message = JSON.parseObject(pushData, PushMessage.class);
                executeNdAction(message.act);
                ActionReporter.reportActionWithS1("push", proxyParams, "3");
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        executePendingWebAction(this);

        executePendingNdAction(MainActivity.this);
    }

    private void initAfterCreate(Bundle savedInstanceState, boolean isFirstInstall) {
        // The update check runs only on a fresh launch that is not the first install; on first
        // install onResume runs it later through pendingRefresh.
        if (savedInstanceState == null && !isFirstInstall) {
            if (activityHelper == null) {
                activityHelper = new AppUpdateHelper(this);
            }
            activityHelper.checkRemoteUpdate();
        }

        try {
            ActivityManager as = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            as.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, so two divisions by 1024 give MiB; for example 4294967296
            // bytes becomes 4096.
            long memory = memoryInfo.totalMem / 1024 / 1024;

            RequestUrlBuilder builder = new RequestUrlBuilder();
            builder.putParam("ram", memory);
            builder.putParam("brand", Build.BRAND);
            String url = builder.buildUrlForTag(50016);
            // Silent report of RAM and brand under tag 50016 with empty callbacks; any failure in
            // the memory query or the request build is logged.
            httpHelper.newBuilder().setTargetClass(Void.class)
                    .setUrl(url)
                    .setResolver(JsonResolver.class)
                    .setRequestCode(50016)
                    .setSilent(true)
                    .setCallback(new HttpCallback<Void>() {
                        @Override
                        public void onPulled(@Nullable Void ndData) {

                        }

                        @Override
                        public void onError(int errCode, @Nullable Throwable ex) {
                        }
                    }).request();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        WeakReference<MainActivity> activityRef = new WeakReference<>(this);
        // After 30 * 1000 = 30000 ms the ad status is requested if the activity is still valid;
        // onDestroy clears every callback on this handler, so a destroyed activity drops the run.
        FrameExecutor.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;
                AdsControl.INSTANCE.requestAdStatus();
            }
        }, 30 * 1000);
    }

    private void refreshShelf() {
        // Reloads main data, then clears ad info on the cached shelf fragment if it exists;
        // failures in the second step are only logged.
        getViewModel(MainViewModel.class).refreshData();
        try {
            Fragment cache = tabManager.getCachedShelfFragment();
            if (cache instanceof ShelfFragment) {
                ((ShelfFragment) cache).clearAdInfo();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //用户信息更新时调用
    private void onUserLoaded(UserInfoData userInfoData) {
        // Pushes the user into pay, analytics, UserManager and the ad cold timer first. Then it
        // handles sign reminders, the one-time first-install setup, the recharge flag, the message
        // view model, the floating view, the welfare badge and the language and invite flags.
        WeakReference<MainActivity> activityRef = new WeakReference<>(this);
        PayManager.getInstance().setUserAccount(userInfoData.account);
        // Long.valueOf(...).toString() and String.valueOf give the same decimal text for the id.
        PayManager.getInstance().setUserId(Long.valueOf(userInfoData.userId).toString());
        AnalyticsReporter.setUserId(String.valueOf(userInfoData.userId));
        AnalyticsReporter.reportUserInfo(userInfoData, AppPrefs.getInstance().getSession());

        UserManager.getInstance().setUser(userInfoData);
        AdColdTimer.onTimeChanged(userInfoData.userId);

        SignPreferences.setSignTipEnabled(userInfoData.isOpenSignPush);
        ReaderStartupHelper.saveUserId(userInfoData);
        // When sign tips are on and the user has already signed, now is stored as the last tip
        // time before the sign notification is scheduled.
        if (SignPreferences.isSignTipEnabled()) {
            if (userInfoData.signIn) {
                //已经签到了
                SignPreferences.setLastSignTipTime(userInfoData.userId, System.currentTimeMillis());
            }
            SignNotificationHelper.scheduleSignNotification();
        }

        // Runs once: setFirstInstallDone below clears the flag. The shelf is loaded only if no
        // shelf value exists yet.
        if (AppPrefs.getInstance().isFirstInstall()) {
            if (getViewModel(BookShelfViewModel.class).getShelfLiveData().getValue() == null) {
                getViewModel(BookShelfViewModel.class).loadShelf();
            }

            AppPrefs.getInstance().setFirstInstallDone();

            int sex = AppPrefs.getInstance().getGender();
            // -1 means no gender stored yet, so the server default is saved and used; the chosen
            // value is then sent to the server through updateProfile.
            if (sex == -1) {
                sex = userInfoData.defalutSexy;
                AppPrefs.getInstance().setGender(sex);
            }
            userInfoData.sex = sex;
            HashMap<String, String> params = new HashMap<>();
            params.put(UserViewModel.KEY_SEX, String.valueOf(userInfoData.sex));
            getViewModel(UserViewModel.class).updateProfile(params);
        }

        // Recharge is enabled only when rechargeOption is exactly 1.
        AppContext.rechargeEnabled = userInfoData.rechargeOption == 1;

        ActionTracker.setUserId(String.valueOf(userInfoData.userId));

        if (messageViewModelFactory == null) {
            messageViewModelFactory = new MessageViewModelFactory(userInfoData, null);
        } else {
            // The factory's uid string is compared with the user id as decimal text, ignoring
            // case; a different user gets a new factory.
            if (!messageViewModelFactory.getUser().uid.equalsIgnoreCase(String.valueOf(userInfoData.userId))) {
                messageViewModelFactory = new MessageViewModelFactory(userInfoData, null);
            }
        }

        // The account is the key, and ViewModelProvider returns the existing instance for the same
        // key within this activity, so a switch to another account gets its own MessageViewModel.
        messageViewModel = new ViewModelProvider(this, messageViewModelFactory).get(userInfoData.account, MessageViewModel.class);
        messageViewModel.handleMsgListRefresh();
        if (binding != null) {
            // Counts load after 0 ms when consumeFromMessage returns true, otherwise after 2000
            // ms.
            binding.bottomTab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.loadMessageCounts();
                }
            }, AppPrefs.getInstance().consumeFromMessage() ? 0 : 2000);
        }

        // Teen mode hides and dismisses the floating view. Otherwise it is shown unless the
        // current tab is welfare or a store tab that reports the floating view as hidden.
        if (!userInfoData.isEnableTeenMode()) {
            SuspensionManager.getInstance().setUserInfo(userInfoData);
            Fragment fragment = tabManager.getCurrentFragment();
            if (fragment instanceof StoreFragmentV3) {
                if (!(((StoreFragmentV3) fragment).isSuspensionHidden())) {
                    SuspensionManager.getInstance().setShow(true);
                }
            } else if (!(fragment instanceof WelfareFragmentImpl)) {
                SuspensionManager.getInstance().setShow(true);
            }
        } else {
            SuspensionManager.getInstance().setShow(false);
            SuspensionManager.getInstance().dismiss();
        }

        checkSignReminder(userInfoData.signIn);

        getViewModel(MainViewModel.class).setLangListShow(userInfoData.langListIsShow);
        getViewModel(MainViewModel.class).setInviteFriendsLink(userInfoData.isInviteFriendsLink);
        UserSync.INSTANCE.onUserLoaded();
    }

    private void handleSplashAction() {
        // The stored splash action is cleared before it runs, so it fires once. runOnUiThread runs
        // at once when already on the UI thread, which holds here because this method is called
        // from a main-looper idle handler.
        String action = AppPrefs.getInstance().getStringWithDefault(SimpleSplashFragment.splashPrefKey, "");

        if (!TextUtils.isEmpty(action)) {
            AppPrefs.getInstance().putString(SimpleSplashFragment.splashPrefKey, "");

            WeakReference<MainActivity> activityRef = new WeakReference<>(this);
            //选择下个片刻后，再执行跳转
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity))
                        return;

                    activity.executeNdAction(action);
                }
            });
        }
    }

    @Override
    public void initView() {
        // Sets dark status bar font for the activity before any fragment is selected;
        // onFragmentSelected may then change it per tab.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        WeakReference<MainActivity> activityRef = new WeakReference<>(this);

        UserInfoData userInfo = UserManager.getInstance().getUser();
        // A teen-mode user starts with the welfare tab hidden.
        if (userInfo != null && userInfo.isEnableTeenMode()) {
            updateTabTitles(false);
        } else {
            updateTabTitles(true);
        }

        tabManager = new MainTabManager(this, this.binding);
        // Every selection runs onFragmentSelected; only a selection made by the user also
        // dismisses popups and reloads user info.
        tabManager.setPageChangeListener(new MainTabManager.TabSelectedListener() {
            @Override
            public void onTabSelected(Fragment fragment, boolean fromUser) {
                onFragmentSelected(fragment);
                if (fromUser) {
                    refreshUserTab();
                }
            }
        });

        // Each idle handler returns false, so it runs once when the main queue first goes idle;
        // the static helpers take only the weak reference, so a queued handler does not hold the
        // activity.
        Looper.myQueue().addIdleHandler(() -> MainActivity.initSuspensionAndPay(activityRef));

        schedulePayInit();
        Looper.myQueue().addIdleHandler(() -> MainActivity.observeViewModelsIdle(activityRef));

        scheduleNotificationPermission();
    }

    //选择tab
    public void selectTabIndex(int index) {
        try {
            // When clickTab throws, the shelf tab is shown instead; a failure of that fallback is
            // not caught here.
            tabManager.clickTab(index);
        } catch (Exception e) {
            tabManager.clickTab(0); //切换失败，则显示书架
        }
    }

    public void selectStoreTab() {
        // Index 1 is the store tab, selected only once the binding exists.
        if (binding != null) {
            selectTab(1);
        }
    }

    public boolean isNotWelfareTab() {
        // With no tabManager yet, the current tab counts as not welfare.
        if (tabManager == null) {
            return true;
        } else {
            return !(tabManager.getCurrentFragment() instanceof WelfareFragmentImpl);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (tabManager != null) {
                Fragment cFrag = tabManager.getCurrentFragment();
                // A current fragment implementing TouchDispatcher sees each event first; returning
                // true consumes it and skips normal dispatch. Exceptions here are swallowed and
                // the event goes on to normal dispatch.
                if (cFrag instanceof TouchDispatcher
                        && ((TouchDispatcher) cFrag)
                        .dispatchTouchEvent(ev)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        try {
            // A BaseFragment can veto closing: when canFinish returns false or throws, the
            // activity stays open. Other fragments, or a failure reading the tab manager, finish
            // normally.
            Fragment cFrag = tabManager.getCurrentFragment();
            if (cFrag instanceof BaseFragment) {
                try {
                    if (((BaseFragment) cFrag).canFinish()) {
                        super.finish();
                    }
                } catch (Throwable e) {
                    LogUtils.logException(e);
                }
            } else {
                super.finish();
            }
        } catch (Throwable e) {
            super.finish();
        }
    }

    // 获取当前Tab的位置
    public int currentTabIndex() {
        // Maps shelf 0, store 1, welfare 2, My 3; an unknown or null fragment and any exception
        // all give 0.
        int tabIndex = 0;
        try {
            Fragment mCurrentFragment = tabManager.getCurrentFragment();
            if (mCurrentFragment != null) {
                if (mCurrentFragment instanceof ShelfFragment) {
                    tabIndex = 0;
                }
                if (mCurrentFragment instanceof StoreFragmentV3) {
                    tabIndex = 1;
                }
                if (mCurrentFragment instanceof WelfareFragmentImpl) {
                    tabIndex = 2;
                }
                if (mCurrentFragment instanceof MyFragment) {
                    tabIndex = 3;
                }

            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return tabIndex;
    }

    /**
     * The pay service call and the reload of the app configuration (12041, whose myBackpackUrl is
     * the user's own gift coins page) run on every login change. The rest runs only when the My
     * tab is current.
     */
    @Override
    public void onLoginChanged(UserInfoData userInfo) {
        //处理pay排单
        PayManager.orderFixService("8");
        // The steps below run only when the My tab is current: they refresh tab titles for teen
        // mode, reselect the My tab, post the removal of the store fragment to the init handler,
        // re-upload the push token and reload reading schemes, background and paragraph comments.
        getViewModel(MainViewModel.class).loadConfig();
        if (!(tabManager.getCurrentFragment() instanceof MyFragment)) {
            return;
        }
        if (userInfo != null && userInfo.isEnableTeenMode()) {
            updateTabTitles(false);
        } else {
            updateTabTitles(true);
        }

        selectTabIndex(3);
        ApplicationReader.initHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on ApplicationReader's init handler, after this callback has
                // returned.
                tabManager.removeStoreFragment();
            }
        });

        PushManager.getInstance().reUploadToken();
        SettingSchemeHelper.resetScheme();
        SettingSchemeHelper.refreshSchemes();
        PageBackground.getInstance().reload();
        SettingSchemeHelper.showSchemesForActivity(this);
        ParaCommentHelper.clear();
        AdColdTimer.onTimeChanged(userInfo.userId);
    }

    /**
     * Language changes need no work in this activity.
     */
    @Override
    public void onLanguageChange() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The update helper sees every result first, whatever the request code.
        if (activityHelper != null) {
            activityHelper.onActivityResult(requestCode, resultCode, data);
        }
        try {
            // A successful shelf edit returns the removed ids as one string extra, which the shelf
            // fragment applies only if it is the current tab.
            if (requestCode == ShelfChangeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                Fragment cFrag = tabManager.getCurrentFragment();
                if (cFrag instanceof ShelfFragment) {
                    String remove_Date = data.getStringExtra(ShelfChangeActivity.EXTRA_REMOVE_DATE);
                    ((ShelfFragment) cFrag).removeBooksByIds(remove_Date);
                }
            }

            // Any return from the web action refreshes main data, whatever the result code.
            if (requestCode == ToWebNdAction.REQUEST_CODE) {
                getViewModel(MainViewModel.class).refreshData();
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // After logoff in settings the local user is cleared and reloaded, so the refresh yields
        // the new visitor named in the toast.
        if (requestCode == SettingActivity.requestCodeSetting && resultCode == SettingActivity.requestCodeSettingExtra) {
            Toaster.postShortRes(R.string.after_logoff_new_visitor);
            UserManager.getInstance().clearUser();
            getViewModel(UserViewModel.class).refreshUser();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The welfare fragment can consume back first; next, an open pop is dismissed instead
            // of leaving; otherwise, or on any error, the default back handling runs.
            if (tabManager.getCurrentFragment() instanceof WelfareFragmentImpl && ((WelfareFragmentImpl) tabManager.getCurrentFragment()).onBackPressed()) {
                return;
            }
            if (!PopManager.dismissCurrentPop()) {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean needSelectTab = true;
        // The tab index saved by onSaveInstanceState is restored here, and needSelectTab then
        // stops the default-page choice below.
        if (savedInstanceState != null) {  //从销毁页面回来
            if (savedInstanceState.containsKey("main_tab_index")) {
                int tabIndex = savedInstanceState.getInt("main_tab_index", -1);
                if (tabIndex > -1) {
                    selectTabIndex(tabIndex);
                    needSelectTab = false;
                }
            }
        }
        try {
            AnalyticsReporter.flushEvents();
        } catch (Throwable e) {
        }
        httpHelper = HttpHelper.Companion.create();
        WeakReference<MainActivity> activityRef = new WeakReference<>(this);
        if (ApplicationReader.appContext == null) {
            // The wrapped application context is created once and then handed to AppContext.
            ApplicationReader.appContext = DynamicResources.wrapContextSafely(getApplicationContext());
        }
        AppContext.setContext(ApplicationReader.appContext);
        AppContext.setContext(ApplicationReader.appContext);
        RewardAdvertiseWareHouse.getInstance().setActivity(MainActivity.this);
        registerSignReceiver();

        boolean isFirstInstall = AppPrefs.getInstance().isFirstInstall();

        if (savedInstanceState == null) {
            // A fresh launch that is not the first install opens the user's default page;
            // getDefaultPage is 1-based, so a default page of 2 selects index 1, the store tab. A
            // first install always opens the shelf.
            pendingRefresh = isFirstInstall;

            if (!isFirstInstall && needSelectTab) {
                PopManager.shown = true;

                UserInfoData data = UserManager.getInstance().getUser();
                if (data != null) {
                    selectTabIndex(data.getDefaultPage() - 1);

                    // Refreshes the store's last read entry after the tab switch has been queued.
                    FrameExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity activity = activityRef.get();
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }
                            activity.refreshStoreFragment();
                        }
                    });
                }

            } else if (needSelectTab) {
                tabManager.clickTab(0);
            }
        }

        if (!isFirstInstall) {//已经打开过应用
            // Returning users are marked as having processed the link, so the third argument below
            // is true only while a first install has not yet processed it.
            AppPrefs.getInstance().setLinkProcessed();
        }

        DeepLinkHandler.handleAppEntry(this, false, !AppPrefs.getInstance().isLinkProcessed());

        //从push带nd link进入
        binding.bottomTab.postDelayed(new Runnable() {
            // Runs 2000 ms after create: a failing push start hook is logged, and a failing launch
            // intent is silently skipped.
            @Override
            public void run() {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;

                try {
                    PushManager.getInstance().umengPushOnAppStart();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                try {
                    activity.handleIntent(MainActivity.this.getIntent());

                } catch (Exception e) {

                }
            }
        }, 2000);

        MainLaunchHelper.onMainCreate(this);

        try {
            ResponseCache.getInstance().refresh();
        } catch (Throwable e) {

        }

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Splash action, task config, device id and sign config run together on the first idle
            // pass, once, since the handler returns false.
            @Override
            public boolean queueIdle() {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return false;
                activity.handleSplashAction();//点击闪屏进行nd跳转
                activity.fetchTaskConfig();
                activity.postDeviceId();
                activity.fetchSignConfig();
                return false;
            }
        });

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // savedInstanceState and isFirstInstall are captured as they were at create time.
            @Override
            public boolean queueIdle() {
                MainActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return false;
                activity.initAfterCreate(savedInstanceState, isFirstInstall);
                return false;
            }
        });

        FrameExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread: user sync is restored only when a user is stored, and
                // the widget refresh and memory guard init run only while the activity is still
                // valid.
                if (UserManager.getInstance().getUser() != null) {
                    UserSync.INSTANCE.restore();
                }

                Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                DeskWidgetUpdater.INSTANCE.refreshAll(activity.getApplicationContext());
                NetExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        CDMemGuard.init();
                    }
                });
            }
        });

        AdvertiseBootstrap.INSTANCE.ensureInit();
        // The widget manager follows reading and sign-in changes; onDestroy removes both
        // listeners.
        TextReadManager.INSTANCE.addListener(ChangduAppWidgetManager.INSTANCE);
        WelfareSignManager.INSTANCE.addListener(ChangduAppWidgetManager.INSTANCE);

    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate, initView and observeViewModels registered: listeners, ad and popup
        // state, the floating view, the receiver, pending requests and the update helper.
        TextReadManager.INSTANCE.removeListener(ChangduAppWidgetManager.INSTANCE);
        WelfareSignManager.INSTANCE.removeListener(ChangduAppWidgetManager.INSTANCE);
        AdvertiseBootstrap.INSTANCE.release();
        if (tabManager != null) {
            tabManager.release();
        }
        RewardAdvertiseWareHouse.getInstance().setActivity(null);
        Handler mainHandler = FrameExecutor.mainHandler;
        if (mainHandler != null) {
            // Removes every pending callback and message on this shared handler, not just those
            // posted by this activity.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (rechargeObserver != null) {
            GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        }
        AdPreloadCache.reset();//清除所有的预加载缓存广告
        PopManager.setDismissListener(null);

        ShelfAdHelper.release();
        UserManager.getInstance().removeListener(this);
        SuspensionManager.getInstance().dismiss();
        RecordManager.getInstance().clear();
        PopManager.reset();
        unregisterSignReceiver();
        ImageLoader.getInstance().clearMemoryCache(getApplicationContext());

        if (httpHelper != null) {
            httpHelper.cancelAll();
        }
        try {
            ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();

            if (activityHelper != null) {
                activityHelper.release();
                activityHelper = null;
            }
        } catch (Throwable e) {
            super.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent runs here on a network executor thread, while fetchTaskConfig runs on the
        // main thread.
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });

        fetchTaskConfig();
    }

    @Override
    protected void onPause() {
        // Records whether the store fragment is showing before the pause completes.
        AppState.storeFragmentShowing = getTabSnapshotState();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ResumeHooks.onMainResume();
        ResumeHooks.checkPending();
        // Called on the UI thread, so the user refresh runs at once, and only while isResume
        // reports true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isResume()) {
                    getViewModel(UserViewModel.class).refreshUser();
                }
            }
        });

        // Each one-shot flag is cleared before its switch, so it acts on one resume only: shelf 0,
        // store 1, welfare 2, My 3, then the search page.
        if (AppPrefs.getInstance().isShowShelf()) {
            AppPrefs.getInstance().setShowShelf(false);
            selectTab(0);
        }

        if (AppPrefs.getInstance().isShowStore()) {
            AppPrefs.getInstance().setShowStore(false);
            selectStoreTab();
        }

        if (AppPrefs.getInstance().isShowFinder()) {
            AppPrefs.getInstance().setShowFinder(false);
            selectTab(2);
        }

        if (AppPrefs.getInstance().isShowMine()) {
            AppPrefs.getInstance().setShowMine(false);
            try {
                selectTab(3);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        if (AppPrefs.getInstance().isShowSearch()) {
            AppPrefs.getInstance().setShowSearch(false);
            openSearchPage();
        }

        // Restores the global context if it was lost, using the plain application context when no
        // wrapped one exists.
        if (AppContext.getContext() == null) {
            if (ApplicationReader.appContext == null) {
                ApplicationReader.appContext = getApplicationContext();
            }
            AppContext.setContext(ApplicationReader.appContext);
            AppContext.setContext(ApplicationReader.appContext);
        }

        // Runs the update check deferred from first install once the app-link action has been
        // handled, then clears pendingRefresh so it runs once.
        if (AppLinkHandler.isNdActionHandled()) {
            if (pendingRefresh) {
                if (activityHelper == null) {
                    activityHelper = new AppUpdateHelper(this);
                }
                pendingRefresh = false;
                activityHelper.checkRemoteUpdate();
            }
        }
    }

    @Override
    protected void onResumeFromPause() {
        super.onResumeFromPause();
        // Popups are dismissed only when the last paused activity was another one, that is when
        // the user returns from a different screen.
        if (ActivityLifeController.lastPausedActivityHash != hashCode()) {
            dismissPopups();
        }
    }

    public void showSignTip(String tip) {
        // Sets the badge text on the welfare tab, index 2; failures are silently ignored.
        try {
            tabManager.setRedPointText(2, tip);
        } catch (Throwable e) {
        }
    }

    public String createPaddingString() {
        return new String(new byte[20 * 1024 * 1024]);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under main_tab_index, the key onCreate reads back after recreation.
        if (tabManager != null) {
            outState.putInt("main_tab_index", tabManager.getSelectedIndex());
        }
        super.onSaveInstanceState(outState);
    }

    //获取当前tab页面状态
    public boolean getTabSnapshotState() {
        boolean stored = false;
        // Falls back to false when the tab manager cannot answer.
        try {
            stored = tabManager.isStoreFragmentShowing();
        } catch (Exception e) {
            LogUtils.logException(e);

        }

        return stored;
    }

    private void setTabRedPoint(int index, boolean show) {
        tabManager.setRedPointVisible(index, show);
    }

    private void setTabTip(int index, String tip) {
        tabManager.setRedPointText(index, tip);
    }

    @Override
    public void onUserUpdated(UserInfoData userInfo) {
        // Reapplies the reading setting schemes to this activity after user data changes.
        SettingSchemeHelper.showSchemesForActivity(this);
    }

    protected ActivityMainBinding createViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public Fragment getCurrentFragment() {
        return tabManager.getCurrentFragment();
    }

    @Override
    public boolean isActive() {
        // Always reports this activity as active.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean supportFragment() {
        return true;
    }

    @Override
    protected boolean useCheckNet() {
        return false;
    }

    //初始化订单数据
    private static boolean initPayOrders() {
        try {
            // A route result that is an IPayInstance consumes pending orders; route failures are
            // swallowed, and the fixed-order call still runs after. Returning false removes the
            // idle handler after one run.
            Object o = ARouter.getInstance().build("/cd_pay_huawei/handle_init_and_commit").navigation();
            if (o instanceof IPayInstance) {
                IPayInstance payInstance = (IPayInstance) o;
                payInstance.orderConsume();
            }
        } catch (Throwable e) {
        }

        try {
            PayManager.orderFixService("1");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }
    private static boolean requestNotificationPermissionIdle(WeakReference<MainActivity> activityRef) {
        // The idle handler holds only the weak reference; a gone activity skips the request.
        MainActivity activity = activityRef.get();
        if (ActivityUtils.isInvalid(activity)) {
            return false;
        }

        activity.requestNotificationPermission();
        return false;
    }

    private static boolean initSuspensionAndPay(WeakReference<MainActivity> activityRef) {
        // Initializes the floating view with this activity, then the pay base module through its
        // route.
        MainActivity activity = activityRef.get();
        if (ActivityUtils.isInvalid(activity)) {
            return false;
        }

        //初始化悬浮窗
        SuspensionManager.getInstance().init(activity);
        //初始化pay类
        ARouter.getInstance().build("/cd_pay_base/init").navigation();
        return false;
    }

    private static boolean observeViewModelsIdle(WeakReference<MainActivity> activityRef) {
        // Lets observeViewModels run on idle without the queued handler holding the activity.
        MainActivity activity = activityRef.get();
        if (ActivityUtils.isInvalid(activity)) {
            return false;
        }

        activity.observeViewModels();
        return false;
    }

    private static void onLifecycleChanged(WeakReference<MainActivity> activityRef, ActivityResultLauncher<String> launcher, LifecycleOwner owner, Lifecycle.Event event) {
        MainActivity activity = activityRef.get();
        if (ActivityUtils.isInvalid(activity))
            return;
        // On destroy the permission launcher is unregistered; other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {

            if (launcher != null) {
                launcher.unregister();
            }
        }
    }

    private void fetchSignConfig() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(1304);
        // formatString turns the pattern into "/temp/1304.dat", placed under the storage path as
        // the cache file for this request.
        String relativePath = StorageUtils.getFilePath(StringUtils.formatString("/temp/%1$s.dat", 1304));
        httpHelper.newBuilder().setTargetClass(Response_1304.class)
                .setUrl(url)
                .setRequestCode(1304)
                .setCachePath(relativePath)
                .setSilent(true)
                .setCallback(new HttpCallback<BaseData<Response_1304>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_1304> ndData) {
                        // Status 10000 is handled as success. When sign tips are on and the server
                        // push time differs from the stored one, the notification is rescheduled,
                        // and the new time is stored only if it is non-empty; equal times leave
                        // everything unchanged.
                        if (ndData.StatusCode == 10000) {
                            Response_1304 data = ndData.get();
                            if (SignPreferences.isSignTipEnabled() && !data.pushTime.equals(SignPreferences.getSignTime())) {
                                if (!TextUtils.isEmpty(data.pushTime)) {
                                    SignPreferences.setSignTime(data.pushTime);
                                }
                                SignNotificationHelper.scheduleSignNotification();
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable ex) {

                    }
                })
                .request();
    }

    private void schedulePayInit() {
        // Queues initPayOrders on the next idle pass, once.
        Looper.myQueue().addIdleHandler(() -> MainActivity.initPayOrders());
    }

}
