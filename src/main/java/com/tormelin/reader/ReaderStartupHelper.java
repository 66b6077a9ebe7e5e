/*
 * Tracks whether the user session has been loaded and holds back ad callbacks until it has.
 * startSession loads the cached user, saves a positive user id to SnServerConfig, sets the static
 * sessionStarted flag and starts the ad SDK. showAdWhenReady retries every 300 ms until that flag
 * is set, then hands its callback to AdsControl.
 */
package com.tormelin.reader;

import android.app.Activity;
import android.app.Application;

import com.cd.ads.AdLoadCallback;
import com.cd.ads.AdsControl;
import com.cd.hacker.util.ExceptionReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.shennong.config.SnServerConfig;

import java.lang.ref.WeakReference;

/**
 * 阅读器启动辅助类
 */
public class ReaderStartupHelper {
    /**
     * Set only by loadUserSession, and never cleared.
     */
    private static boolean sessionStarted;

    /**
     * 读取缓存的用户信息并保存用户id，然后启动广告sdk
     * @param application
     */
    public static void loadUserSession(Application application) {
        UserInfoData data = UserManager.getInstance().getUserInfo();

        // With no cached user, or an id of zero or below, nothing is saved, yet the session still
        // counts as started.
        if (data != null && data.userId > 0) {
            SnServerConfig.INSTANCE.savaUserId(String.valueOf(data.userId));
        }

        sessionStarted = true;

        // 用户会话加载完毕，启动广告sdk
        ExceptionReporter.runGuarded(() -> ReaderStartupHelper.startAdsSdk());
    }

    /**
     * 会话开始后再设置广告回调
     * @param activity
     * @param callback
     */
    public static void showAdWhenReady(Activity activity, AdLoadCallback callback) {
        // 会话未开始时延迟 300ms 重试
        if (!sessionStarted) {
            // The activity is held weakly, so a pending retry does not keep a closed activity
            // alive; a collected or invalid activity ends the retries.
            final WeakReference activityRef = new WeakReference(activity);
            ThreadHelper.postDelayed(activity, new Runnable() {
                @Override
                public void run() {
                    Activity a = (Activity) activityRef.get();
                    if (ActivityChecker.isActivityInvalid(a))
                        return;
                    showAdWhenReady(a, callback);
                }
            }, 300L);
            return;
        }
        try {
            // Exceptions from setting the callback are ignored.
            AdsControl.INSTANCE.setCallback(callback);
        } catch (Exception ignored) {
        }

    }

    public static void startSession(Application application) {
        ReaderStartupHelper.loadUserSession(application);
    }

    private static void startAdsSdk() {
        AdsControl.INSTANCE.start();
    }

    /**
     * 保存用户id
     * @param ndData
     */
    public static void saveUserId(UserInfoData ndData) {
        // Unlike loadUserSession, this saves the id of any non-null user, including zero.
        if (ndData != null) {
            SnServerConfig.INSTANCE.savaUserId(String.valueOf(ndData.userId));
        }
    }
}
