/*
 * Turns deep-link and install-attribution data into in-app actions at launch. handleAppLink2
 * starts three sources: an analytics link callback handled in handleLinkData, a background 1202
 * request from pullDeeplink whose reply reaches handleResponse1202, and on first install the
 * install-refer result passed to handleResponse1029. They share the static ndActionHandled flag,
 * which most paths check before running an action and set after one runs, so a later source
 * usually only reports. startTime marks a first-install launch and feeds the elapsed value sent
 * with reports.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.MainThread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.analytics.DataCallback;
import com.tormelin.analytics.EventData;
import com.tormelin.beandata.Response_1029;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.changelanguage.LanguageSwitcher;
import com.tormelin.reader.ndaction.ReadOnLineNdAction;
import com.tormelin.storage.MmkvStore;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 处理 deeplink 跳转
 */
public class AppLinkHandler {

    /**
     * Set to the current time only on a first-install launch and to 0 otherwise. handleLinkData
     * takes its Facebook branch only while this is above 0, and reports subtract it from now.
     */
    public static long startTime;
    public static final String DEEPLINK_TAG = "deeplink";
    public static boolean deeplinkHandled;
    /**
     * Key under which initWebUserAgent stores the user agent and UserAgentFetchTask polls for it.
     * An empty string is stored when none could be read, so the poller still stops waiting.
     */
    public static final String WEB_USER_AGENT_KEY = "KEY_WEB_USER_AGENT_STRING";

    /**
     * 此变量为true时表示执行过ndaction
     */
    private static boolean ndActionHandled;
    /**
     * Set through setClipboardDone; while true, handleNdData reports the 1202 default action
     * without running it.
     */
    private static boolean clipboardDone;
    /**
     * Pending cold-start 1202 runnable posted to initHandler; the runnable clears this when it
     * runs.
     */
    private static Runnable delayedTask;

    /**
     * Parses the refer string as JSON and takes the ad value from adgroup, falling back to
     * campaign when that yields nothing; bad JSON is logged and gives an empty string.
     */
    private static String parseAdGroup(String refer) {
        String adgroup = "";
        try {
            JSONObject object = new JSONObject(refer);
            adgroup = extractAdValue(object.optString("adgroup"));
            if (StringUtils.isEmpty(adgroup)) {
                adgroup = extractAdValue(object.optString("campaign"));
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        return adgroup;
    }

    private static String parseCreative(String refer) {
        String creative = "";
        try {
            JSONObject object = new JSONObject(refer);
            creative = extractAdValue(object.optString("creative"));
            if (StringUtils.isEmpty(creative)) {
                creative = extractAdValue(object.optString("campaign"));
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        return creative;
    }

    /**
     * Returns the first @-separated segment that starts with $, trimmed and without $, or an empty
     * string. For example "x@ $12 @$34" gives "12" because the loop stops at the first match.
     */
    private static String extractAdValue(String param) {
        String adValue = "";
        try {
            // 判断空
            if (!TextUtils.isEmpty(param)) {
                // 以 "@" 分割
                String[] arr = param.split("@");

                if (arr != null && arr.length > 0) {
                    // 从第一个开始判断，不是空并且以 "$" 开头则获取，获取以后去掉 "$"
                    for (String value : arr) {
                        value = value.trim();
                        if (!TextUtils.isEmpty(value) && value.startsWith("$")) {
                            // replace strips every $, not only the leading one, so "$a$b" becomes
                            // "ab".
                            adValue = value.replace("$", "");
                            break;
                        }
                    }
                    adValue = adValue.trim();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return adValue;
    }

    /**
     * Runs the action only while no action has been handled and returns whether it ran. It does
     * not set ndActionHandled itself, so callers do that on true. When the action URL has a bookid
     * and ran, the language switcher is told about that book.
     */
    private static boolean executeAction(BaseActivity activity, String action) {

        NdAction.ActionEntity wrapper = NdAction.ActionEntity.fromUrl(action);
        String bookId = wrapper != null ? wrapper.getParam("bookid") : null;

        boolean executeAction = false;
        if (!ndActionHandled) {
            executeAction = activity.executeNdAction(action);
        }

        if (executeAction && !StringUtils.isEmpty(bookId)) {
            // 执行了带bookId的ndAction，通知语言切换模块
            LanguageSwitcher.markPendingChange(bookId);
        }
        return executeAction;
    }

    /**
     * 通过 {@link WebView} 获取 user-agent 并缓存，需在主线程调用。
     */
    @MainThread
    public static void initWebUserAgent() {
        // A cached value ends the call, so the WebView is only built when no entry exists yet.
        String userAgent = MmkvStore.getInstance().getString(WEB_USER_AGENT_KEY, null);
        if (userAgent != null) {
            return;
        }
        Context context = ApplicationReader.appContext;
        PackageManager packageManager = context.getPackageManager();

        boolean hasWebView = packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
        String userAgentString = "";
        if (hasWebView) {
            try {
                // Builds a WebView only to read its default user agent; any failure is reported
                // and leaves the empty string.
                userAgentString = (new WebView(context)).getSettings().getUserAgentString();
            } catch (Throwable e) {
                CrashReporter.report(e);
            }
        }
        // A null string leaves userAgent null, so the empty string below is stored instead; any
        // stored value lets UserAgentFetchTask stop polling.
        if (userAgentString != null) {
            userAgent = userAgentString;
        }
        if (userAgent == null) {
            userAgent = "";
        }
        MmkvStore.getInstance().putString(WEB_USER_AGENT_KEY, userAgent);
    }

    /**
     * Resets startTime, registers the analytics link callback, records the start on first install,
     * then starts the 1202 request as a cold start. The activity is held weakly, and each callback
     * drops its result once the activity is gone.
     */
    public static void handleAppLink2(final BaseActivity activity, boolean isFirstInstall) {

        startTime = 0;

        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

        AnalyticsLoader.createDispatcher().handleAppLink(activity, new DataCallback() {
            @Override
            public void onResult(EventData linkData) {
                BaseActivity ref = activityRef.get();
                if (ref == null) {
                    return;
                }
                if (linkData == null) {
                    return;
                }
                handleLinkData(linkData, ref);
            }
        });

        if (isFirstInstall) {
            startTime = System.currentTimeMillis();
        }

        pullDeeplink(activityRef, isFirstInstall, false);

        if (isFirstInstall) {
            // Marking the link processed makes later requestInstallRefer2 calls finish without a
            // request. registerCallback fires at once if the refer result is already done,
            // otherwise when it arrives.
            AppPrefs.getInstance().setLinkProcessed();
            InstallReferHandler.registerCallback(new InstallReferHandler.InstallReferCallback() {
                @Override
                public void onReferReceived(Response_1029 response, EventData linkData) {
                    handleResponse1029(activityRef.get(), response, linkData);
                }
            });
        }
    }

    /**
     * A positive bookId becomes a read-online action tagged with the ad source and goes through
     * executeAction. Otherwise the reply's link runs directly on the activity, which skips the
     * ndActionHandled check and the language-switch step in executeAction.
     */
    private static void handleResponse1029(BaseActivity activity, Response_1029 response, EventData linkData) {
        if (activity == null) {
            return;
        }

        if (response == null) {
            return;
        }

        if (response.bookId > 0) {
            String bookId = String.valueOf(response.bookId);
            boolean executeAction = false;
            if (!StringUtils.isEmpty(bookId) && !activity.isDestroyed()) {
                String ndAction = ReadOnLineNdAction.create(bookId, getSourceName(linkData));
                executeAction = executeAction(activity, ndAction);
            }
            if (executeAction) {
                ndActionHandled = true;
            }
            // Integer division by 10, then float division by 100, gives seconds with two decimals:
            // 65,432 ms becomes 6543, then 65.43.
            float stayMinute = (System.currentTimeMillis() - startTime) / 10 / 100f;
            DeepLinkHandler.reportLinkEventSimple(bookId, linkData.value, linkData.type, false, false, stayMinute, executeAction);
        } else {
            // ndaction
            String action = response.link;
            if (!TextUtils.isEmpty(action) && !activity.isDestroyed()) {
                try {
                    if (activity.executeNdAction(action)) {
                        ndActionHandled = true;
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
            float stayMinute = (System.currentTimeMillis() - startTime) / 10 / 100f;
            DeepLinkHandler.reportLinkEventSimple("", linkData.value, linkData.type, true, false, stayMinute, false);
        }
    }

    /**
     * Compares the link type with AdSdkType ordinals; any other type, such as CHANGDU, gives "un".
     */
    private static String getSourceName(EventData linkData) {
        String adSource = "un";
        if (linkData.type == AdSdkType.FACEBOOK.ordinal()) {
            adSource = "FACEBOOK";
        } else if (linkData.type == AdSdkType.ADMOB.ordinal()) {
            adSource = "ADMOB";
        } else if (linkData.type == AdSdkType.APPSFLYER.ordinal()) {
            adSource = "APPSFLYER";
        } else if (linkData.type == AdSdkType.KOCHAVA.ordinal()) {
            adSource = "KOCHAVA";
        } else if (linkData.type == AdSdkType.HUAWEI.ordinal()) {
            adSource = "HUAWEI";
        } else if (linkData.type == AdSdkType.GOOGLE.ordinal()) {
            adSource = "GOOGLE";
        }

        return adSource;
    }

    /**
     * 在后台线程等待 user-agent 后请求 1202 数据
     */
    public static void pullDeeplink(final WeakReference<BaseActivity> inActivity, final boolean isFirst, final boolean isFromBg) {

        // Local value that shadows the static field; it travels with the task so
        // handleResponse1202 can count seconds since the request began.
        final long startTime = System.currentTimeMillis();

        NetExecutors.getExecutor().execute(new UserAgentFetchTask(isFirst, isFromBg, inActivity, startTime));
    }

    /**
     * Only status 10000 with a body is used. A return from background acts at once. A cold start
     * acts only if nothing ran yet, and for a reply without a positive Type it waits until
     * OpenSeconds have passed since the request began.
     */
    static void handleResponse1202(BaseData<Response_1202> response, WeakReference<BaseActivity> inActivity,
                                   long startTime, boolean isFromBg, boolean isFirst) {
        Activity activity = inActivity.get();
        if (activity == null) {
            return;
        }

        //OpenSeconds：打开ndaction的倒计时，多少秒后执行ndaction
        if (response != null && response.get() != null && response.StatusCode == 10000) {
            String bookId = DeepLinkHandler.getBookIdFromUrl(response.get().defaultNdaction);
            long now = System.currentTimeMillis();
            // Whole seconds since pullDeeplink started; 2,900 ms gives 2.
            long diff = (now - startTime) / 1000;

            if (isFromBg) {// background切前台，立即处理
                // A positive Type goes through handleNdData; otherwise the default action runs
                // through ActionClickHelper at most once, guarded and set by ndActionHandled.
                if (response.get().Type > 0) {
                    handleNdData(response.get(), diff, inActivity, isFromBg, clipboardDone, isFirst);
                } else if (!TextUtils.isEmpty(response.get().defaultNdaction)) {
                    boolean handled = false;
                    if (!ndActionHandled) {// 已经处理了就不在处理
                        ndActionHandled = true;
                        ActionClickHelper.handleAction(activity, response.get().defaultNdaction);
                        handled = true;
                    }

                    DeepLinkHandler.reportLinkEvent(bookId, response.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(),
                            false, false, diff, handled, response.get());
                }
            } else {// 冷启动
                if (!ndActionHandled) {
                    if (response.get().Type > 0) {
                        handleNdData(response.get(), diff, inActivity, isFromBg, clipboardDone, isFirst);
                    } else {
                        // OpenSeconds 5 with 2 seconds spent posts the runnable after 3,000 ms;
                        // OpenSeconds 2 with 3 spent gives -1 and runs at once.
                        long openDelay = response.get().OpenSeconds - diff;
                        if (openDelay <= 0) {
                            // 已经超过了设定的打开时间，立即处理
                            handleNdData(response.get(), diff, inActivity, isFromBg, clipboardDone, isFirst);
                        } else {
                            delayedTask = new Runnable() {
                                @Override
                                public void run() {
                                    delayedTask = null;
                                    long now = System.currentTimeMillis();
                                    long diff = (now - startTime) / 1000;
                                    // Rechecked after the delay because the link or install-refer
                                    // callback may have run an action meanwhile; clipboardDone is
                                    // also read only now.
                                    if (ndActionHandled) {
                                        // ndaction已被执行，只上报
                                        if (!TextUtils.isEmpty(response.get().defaultNdaction)) {
                                            DeepLinkHandler.reportLinkEvent(bookId, response.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(),
                                                    false, false, diff, false, response.get());
                                        }
                                    } else {
                                        handleNdData(response.get(), diff, inActivity, isFromBg, clipboardDone, isFirst);
                                    }
                                }
                            };
                            ApplicationReader.initHandler.postDelayed(delayedTask, openDelay * 1000);
                        }
                    }
                } else {
                    // An action already ran, so the default action is only reported as not
                    // handled.
                    if (!TextUtils.isEmpty(response.get().defaultNdaction)) {
                        DeepLinkHandler.reportLinkEvent(bookId, response.get().defaultNdaction, AdSdkType.CHANGDU.ordinal(), false,
                                false, diff, false, response.get());
                    }
                }
            }
        }
    }

    /**
     * Off the main thread it reposts itself to initHandler after one second, holding the activity
     * weakly. A Facebook link on a first-install launch becomes a read-online action for the book
     * in its key. Any other non-empty key goes through DeepLinkHandler.handleLink. A handled
     * result sets ndActionHandled.
     */
    private static void handleLinkData(final EventData linkData, final BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

            ApplicationReader.initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseActivity ref = activityRef.get();
                    if (ref == null) {
                        return;
                    }
                    handleLinkData(linkData, ref);
                }
            }, 1000);
            return;
        }

        if (linkData.type == AdSdkType.FACEBOOK.ordinal() && startTime > 0) {
            String bookId = "";
            if (!StringUtils.isEmpty(linkData.key)) {
                bookId = DeepLinkHandler.getBookIdFromUrl(linkData.key);
            }
            boolean handled = false;
            if (!ndActionHandled && !TextUtils.isEmpty(bookId)) {
                String action = ReadOnLineNdAction.create(bookId, getSourceName(linkData));
                handled = executeAction(activity, action);
                if (handled) {
                    ndActionHandled = true;
                }
            }

            float stayMinute = (System.currentTimeMillis() - startTime) / 10 / 100f;
            DeepLinkHandler.reportLinkEventSimple(bookId, linkData.key, linkData.type, linkData.type == AdSdkType.ADMOB.ordinal(),
                    true, stayMinute, handled);
        } else if (!TextUtils.isEmpty(linkData.key)) {
            DeepLinkResult result = DeepLinkHandler.handleLink(activity, linkData.key,
                    getSourceName(linkData), false, false);

            // Sends "1" for ADMOB and "2" for FACEBOOK; FACEBOOK reaches this branch only when
            // startTime is 0.
            if (linkData.type == AdSdkType.ADMOB.ordinal() || linkData.type == AdSdkType.FACEBOOK.ordinal()) {
                ActionReporter.reportActionWithS1("push", linkData.key, linkData.type == AdSdkType.ADMOB.ordinal() ? "1" : "2");
            }

            if (result.handled) {
                ndActionHandled = true;
            }
            DeepLinkHandler.reportLinkEventSimple(result.bookId, linkData.key, linkData.type, linkData.type == AdSdkType.ADMOB.ordinal(),
                    true, 0, result.handled);
        }
    }

    /**
     * Runs the 1202 default action through DeepLinkHandler.handleLink with source "changdu". A
     * return from background runs it unless the clipboard path is done, and a cold start also
     * needs no earlier action. It reports whenever a default action exists, with an empty bookId
     * when nothing ran. Exceptions are printed and dropped.
     */
    private static void handleNdData(Response_1202 data, long time, WeakReference<BaseActivity> inActivity,
                                     final boolean isFromBg, boolean hasDoneFromClipBoard, boolean hasInstalFirst) {
        if (data != null) {
            try {
                DeepLinkResult result = null;
                BaseActivity activity = inActivity.get();
                if (activity != null && !TextUtils.isEmpty(data.defaultNdaction)) {
                    if (isFromBg) {//back
                        if (hasDoneFromClipBoard == false) {
                            result = DeepLinkHandler.handleLink(activity, data.defaultNdaction, "changdu", isFromBg, hasInstalFirst);
                        }
                    } else {//cold start
                        if (!ndActionHandled && hasDoneFromClipBoard == false) {
                            result = DeepLinkHandler.handleLink(activity, data.defaultNdaction, "changdu", isFromBg, hasInstalFirst);
                        }
                    }
                }

                String bookId = "";
                if (result != null) {
                    bookId = result.bookId;
                }
                if (result != null && result.handled) {
                    ndActionHandled = true;
                }
                if (!TextUtils.isEmpty(data.defaultNdaction)) {
                    DeepLinkHandler.reportLinkEvent(bookId, data.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false,
                            false, time, result != null && result.handled, data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNdActionHandled() {
        return ndActionHandled;
    }

    /**
     * Lets other code mark an action as run or reset the flag, which decides whether the paths
     * here act or only report.
     */
    public static void setNdActionHandled(boolean ndActionHandled) {
        AppLinkHandler.ndActionHandled = ndActionHandled;
    }

    public static void setClipboardDone(boolean clipboardDone) {
        AppLinkHandler.clipboardDone = clipboardDone;
    }

}
