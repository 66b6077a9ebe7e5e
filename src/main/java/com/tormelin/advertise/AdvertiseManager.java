/*
 * Manages ad loading for each Context, and reward ads and preloading for the app context. Managers
 * sit in a static SparseArray keyed by Context.hashCode(). Each one owns a RewardAdvertiseProxy
 * that does the reward, preload and cache work. Container ads follow showAdvertise, then
 * loadAdvertises, then tryLoadFrom, which wraps the listener with createProxyListener and calls
 * tryConfigAdvertise for each config in turn. A config's error comes back through AdProxyHandler
 * into notifyError. The Activity lifecycle hooks find the activity's manager by hashCode and
 * forward pause, resume and destroy to its impl.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.common.AppConfig;
import com.tormelin.common.ToastHelper;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertiseManager {

    /**
     * An entry is created by getOrCreate and is removed only by onActivityDestroy for the same
     * activity.
     */
    static SparseArray<AdvertiseManager> instances = new SparseArray<>();
    private static final String positionKey = "position";
    /**
     * Chosen once in the constructor. Changing AdvertiseSettings.useCacheOnly later does not
     * affect managers that already exist.
     */
    RewardAdvertiseProxy impl;

    private AdvertiseManager(Context context) {
        impl = AdvertiseSettings.useCacheOnly ? new RewardAdvertiseServiceClient(context) : new RewardAdvertiseImpl(context);
    }

    @Deprecated
    public static void showAdvertise(@NonNull ViewGroup contentView, List<AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener) {
        // With a null or empty list, nothing is loaded and the listener gets no callback at all.
        // When configs exist but all of them fail, loadAdvertises reports error 9999 instead.
        if (advertiseList == null || advertiseList.size() == 0) { //没有广告配置时不处理
            return;
        }
        AdvertiseManager manager = getOrCreate(contentView.getContext());
        manager.loadAdvertises(contentView, advertiseList, bundle, width, listener);
    }

    /**
     * Returns false for a null ad type, or when the factory does not support the SDK/type pair.
     * Otherwise it returns the result of configAdvertise. For non-splash ads with a non-null
     * bundle, it first edits the container's existing layout params in place.
     */
    private boolean tryConfigAdvertise(ViewGroup contentView, AdvertiseConfig advertiseCfg, Bundle bundle, int width, AdvertiseListener listener) {
        AdSdkType adType = advertiseCfg.adSdkType;
        AdType type = advertiseCfg.adType;
        if (type == null) {
            new StringBuilder().append("adType para error:").append(advertiseCfg.adType);
            return false;
        }
        if (type != AdType.SPLASH) //开屏广告不需要对容器配置大小
        {
            if (bundle != null) //bundle为null时不处理外部容器
            {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params != null) {
                    // Tencent native ads take a height derived from the width. For example, width
                    // 1080 and ratio 0.56 give (int) 604.8 = 604. A ratio at or below 0.1, or
                    // above 2.0, leaves the params untouched.
                    if (adType == AdSdkType.TENCENT && type == AdType.NATIVE) { //按配置的比例设置尺寸
                        float ratio = advertiseCfg.ratio;
                        if (ratio > 0.1 && ratio <= 2.0f) {
                            params.width = width;
                            params.height = (int) (width * ratio);
                        }
                    } else {
                        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT: full
                        // width, with height sized to the content.
                        params.width = -1;
                        params.height = -2;
                    }
                }
            }
        }
        AdvertiseApi adv = AdvertiseFactory.getInstance();
        if (adv.isSupport(adType, type)) {
            // true here tells tryLoadFrom to stop at this config. false makes it try the next one.
            return adv.configAdvertise(contentView, adType, type, advertiseCfg.gdsId, bundle, listener);
        } else {
            return false;
        }
    }

    /**
     * 依次尝试加载广告配置，全部失败时回调onAdError
     */
    private void loadAdvertises(ViewGroup contentView, List<AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener) {
        if (!tryLoadFrom(contentView, advertiseList, bundle, width, listener, 0)) { //没有加载成功时通知错误
            if (listener != null) {
                // Fires only when tryLoadFrom returned false. The whole config list is sent as
                // JSON with code 9999. A null listener gets nothing.
                listener.onAdError(new AdvertiseError(AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(advertiseList), 9999, "no ad."));
            }
        }
    }

    @Deprecated
    private boolean tryLoadFrom(ViewGroup contentView, List<AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener, int startIndex) {
        // A negative start index, or one at or past the end of the list, returns false without
        // trying any config.
        if (startIndex < 0)
            return false;
        int size = advertiseList.size();
        if (startIndex >= size)
            return false;
        boolean loadOK = false;
        int i = startIndex;
        while (!loadOK && i < size) {
            AdvertiseConfig advertiseConfig = advertiseList.get(i);
            try {
                if (advertiseConfig.adSdkType == null) {
                    // This writes the ADMOB default into the caller's config object, so it
                    // persists in the list.
                    advertiseConfig.adSdkType = AdSdkType.ADMOB;
                }
                // A new proxy is built for each attempt, so its handler records the index of the
                // config being tried.
                AdvertiseListener proxyListener = createProxyListener(contentView, advertiseList, bundle, width, listener, i);
                final boolean configOK = tryConfigAdvertise(contentView, advertiseConfig, bundle, width, proxyListener);
                loadOK = configOK;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!loadOK)
                ++i;
        }
        return loadOK;
    }

    /**
     * The position comes from the "position" key written by createPositionBundle, or "" if absent.
     * A failure while reporting to analytics is caught, so the listener is still told about the
     * error.
     */
    private void reportError(AdvertiseError error, @NonNull ViewGroup contentView, @NonNull List<AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener, int index) {
        try {
            String position = bundle != null ? bundle.getString(positionKey, "") : "";
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error, position, false);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        if (listener != null) {
            listener.onAdError(error);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise the impl of this context's manager receives
     * the request.
     */
    public static void showRewardAdvertise(Context context, List<AdvertiseConfig> advertiseList, Bundle bundle, RewardVediolAdvertiseListener listener) {
        if (advertiseList == null || advertiseList.size() == 0) //没有广告配置时不处理
        {
            return;
        }

        AdvertiseManager manager = getOrCreate(context);
        if (manager.impl != null) {
            manager.impl.requestReward(context, advertiseList, bundle, listener);
        }
    }

    public static void showRewardAdvertiseDefault(Context context, List<AdvertiseConfig> advertiseList, RewardVediolAdvertiseListener listener) {
        // Passes a null bundle to showRewardAdvertise.
        showRewardAdvertise(context, advertiseList, null, listener);
    }

    /**
     * Walks the view tree depth-first, so a group's children are styled before the group itself.
     * Each AdStyleListener gets 1 for night and 2 otherwise.
     */
    public static void applyStyleChange(View contentView, boolean isNight) {
        if (contentView == null)
            return;
        if (contentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) contentView;
            int count = group.getChildCount();
            for (int i = 0; i < count; ++i) {
                applyStyleChange(group.getChildAt(i), isNight);
            }
        }
        if (contentView instanceof AdStyleListener) {
            ((AdStyleListener) contentView).onStyleChange(isNight ? 1 : 2);
        }
    }

    private void clear() {
        impl.clear();
    }

    /**
     * Creates a manager for a context the first time its hashCode is seen, then returns the same
     * instance for later calls.
     */
    private static AdvertiseManager getOrCreate(Context context) {
        int manager_key = context.hashCode();
        AdvertiseManager advertiseManager = instances.get(manager_key);
        if (advertiseManager == null) {
            advertiseManager = new AdvertiseManager(context);
            instances.put(manager_key, advertiseManager);
        }
        return advertiseManager;
    }

    public static void onActivityDestroy(Activity activity) {
        int manager_key = activity.hashCode();
        AdvertiseManager advertiseManager = instances.get(manager_key);
        // The entry is removed before clear runs, so a later getOrCreate for this activity builds
        // a fresh manager.
        instances.remove(manager_key);
        if (advertiseManager != null) {
            advertiseManager.clear();
        }
    }

    public static void clearContainer(ViewGroup contentView) {
        AdViewUtils.clearChildren(contentView);
    }

    public static void runOnMainThread(final AdvertiseBase task) {
        if (task == null)
            return;
        // On the main looper the task runs right away. From any other thread it is posted to the
        // main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runSafely(task);
        } else {
            AppContext.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runSafely(task);
                }
            });
        }
    }

    private static void runSafely(@NonNull AdvertiseBase task) {
        try {
            task.show2();
        } catch (Exception e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        }
    }

    /**
     * 过滤当前广告 可以返回的 广告列表
     *
     * @param filteredList 原始 广告列表
     * @return 当前支持的列表
     */
    public static List<AdvertiseConfig> filterSupported(List<AdvertiseConfig> filteredList) {
        ArrayList<AdvertiseConfig> config = new ArrayList<>(filteredList);
        ArrayList<AdvertiseConfig> result = new ArrayList<>();
        ArrayList<AdSdkType> sdkTypes = new ArrayList<>();
        AdvertiseFactory.getInstance();
        com.tormelin.advertise.AdvertiseFactory.AdvertiseGroupImpl group = AdvertiseFactory.group;
        if (group != null && !group.getApis().isEmpty()) {
            for (AdvertiseApi all : AdvertiseFactory.group.getApis()) {
                sdkTypes.add(all.getSupportSdk());
            }
        }

        if (!sdkTypes.isEmpty()) {
            for (AdvertiseConfig advertiseConfig : config) {
                if (sdkTypes.contains(advertiseConfig.adSdkType)) {
                    result.add(advertiseConfig);
                }
            }
        }

        return result;
    }

    /**
     * Returns true at the first config whose SDK type and ad type are both non-null and supported
     * by the factory. An empty list gives false.
     */
    public static boolean hasSupportedAdvertise(List<AdvertiseConfig> configList) {
        for (AdvertiseConfig config : configList) {
            AdSdkType adSdkType = config.adSdkType;
            AdType adType = config.adType;
            if (adSdkType != null && adType != null) {
                if (AdvertiseFactory.getInstance().isSupport(adSdkType, adType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 暂停广告
     */
    private void pauseAdvertise() {
        if (impl != null) {
            impl.onPause();
        }
    }

    /**
     * 恢复广告
     */
    private void resumeAdvertise() {
        if (impl != null) {
            impl.onResume();
        }
    }

    /**
     * If this activity has no manager, nothing happens and no manager is created.
     */
    public static void onActivityResume(Activity activity) {
        int manager_key = activity.hashCode();
        AdvertiseManager advertiseManager = instances.get(manager_key);
        if (advertiseManager != null) {
            advertiseManager.resumeAdvertise();
        }
    }

    /**
     * If this activity has no manager, nothing happens and no manager is created.
     */
    public static void onActivityPause(Activity activity) {
        int manager_key = activity.hashCode();
        AdvertiseManager advertiseManager = instances.get(manager_key);
        if (advertiseManager != null) {
            advertiseManager.pauseAdvertise();
        }
    }

    /**
     * 预加载广告
     * @param ids  广告配置列表
     * @param type  广告位置
     * @param extra 内容地址
     * @param reportPreload 是否上报预加载信息
     */
    public static void preloadAdvertise(List<AdvertiseConfig> ids, int type, String extra, boolean reportPreload) {
        // This may be empty, and it is still passed on to preload.
        List<AdvertiseConfig> adConfigs = filterSupported(ids);
        Bundle extraBundle = new Bundle();
        extraBundle.putInt(AdvertiseSettings.POS_KEY, type);
        extraBundle.putString("AD_CONTENT_URL", extra);
        extraBundle.putBoolean(AdvertiseSettings.KEY_REPORT_PRELOAD, reportPreload);
        if (SwitchHolder.getInstance().isDebugEnabled()) {
            String log = "预加载广告:" + ",position:" + type + "  ,advertises :" + JSON.toJSONString(adConfigs);
            AppConfig.log(AppContext.context, log);
            ToastHelper.showToast(log);
        }

        // Preloading always uses the manager for AppContext.context, not an activity's manager.
        AdvertiseManager manager = getOrCreate(AppContext.context);
        if (manager.impl != null) {
            manager.impl.preload(adConfigs, extraBundle);
        }
    }

    public static int getStatus(String[] videoAdIds) {
        AdvertiseManager manager = getOrCreate(AppContext.context);
        // Returns the int result of impl.removeCached for the given ids, from the app-context
        // manager.
        return manager.impl.removeCached(videoAdIds);
    }

    /**
     * 日志统计
     *
     * @param eventKey    事件 Key
     * @param adUnitId    广告位 ID
     * @param bundleParam 参数
     * @param positionId    positionId
     */
    public static void logEvent(String eventKey, String adUnitId, Map<String, Object> bundleParam, int positionId) {
        // This writes adUnitId and positionId into the caller's map, replacing any existing
        // values. A null map means nothing is reported.
        if (bundleParam != null) {
            bundleParam.put("adUnitId", adUnitId);
            bundleParam.put("positionId", positionId);
            ActionReporter.reportAction(eventKey, ActivityChecker.formatParams(bundleParam));
        }
    }

    /**
     * 上报 AdMobPainEvent 事件
     */
    public static void logAdMobEvent(String adUnitId, Map<String, Object> paramMap, int positionId) {
        logEvent("AdMobPainEvent", adUnitId, paramMap, positionId);
    }

    /**
     * 上报首次预加载事件
     */
    public static void logFirstPreloadEvent(String adUnitId, Map<String, Object> paramMap, int positionId) {
        logEvent("FirstPreloadEvent", adUnitId, paramMap, positionId);
    }

    @NonNull
    public AdvertiseListener createProxyListener(final ViewGroup contentView, final List<AdvertiseConfig> advertiseList, final Bundle bundle, final int width, final AdvertiseListener listener, final int startIndex) {
        AdProxyHandler proxy = new AdProxyHandler(this, contentView, advertiseList, bundle, width, listener, startIndex);
        AdvertiseListener proxyListener = (AdvertiseListener) Proxy.newProxyInstance(listener.getClass().getClassLoader(),
                listener.getClass().getInterfaces(), proxy);
        return proxyListener;
    }

    /**
     * This and the three methods below act on the manager for AppContext.context and simply
     * forward to its impl.
     */
    public static List<String> getKeywords() {
        AdvertiseManager manager = getOrCreate(AppContext.context);
        return manager.impl.getCachedIds();
    }

    public static void setKeywords(ArrayList<String> keywords) {
        AdvertiseManager manager = getOrCreate(AppContext.context);
        manager.impl.setPreloadKeys(keywords);
    }

    public static void reloadAdvertises() {
        AdvertiseManager manager = getOrCreate(AppContext.context);
        manager.impl.release();
    }

    public static void destroyAdvertises() {
        AdvertiseManager manager = getOrCreate(AppContext.context);
        manager.impl.stop();
    }

    /**
     * Writes the "position" key that reportError reads for analytics.
     */
    public static Bundle createPositionBundle(String position) {
        Bundle extraBundle = new Bundle();
        extraBundle.putString(positionKey, position);
        return extraBundle;
    }

    /**
     * The values of one ad slot tried by tryLoadFrom. toString leaves out isVertical and enabled.
     */
    public static class AdvertiseConfig {
        public String gdsId;
        public AdSdkType adSdkType;
        public AdType adType;
        public float ratio;
        /** A native ad in the vertical (full-page) shape; only a chapter's first page may take one. */
        public boolean isVertical;
        public boolean enabled;
        public String maxKeyWord;

        @Override
        public String toString() {
            return "Advertise{" +
                    "gdsId='" + gdsId + '\'' +
                    ", adSdkType=" + adSdkType +
                    ", adType=" + adType +
                    ", ratio=" + ratio +
                    ", maxKeyWord=" + maxKeyWord +
                    '}';
        }

        /**
         * Depends only on this fixed list, not on what the factory has registered. For example,
         * ADMOB with REWARDED_VIDEO gives true, and ADMOB with NATIVE gives false.
         */
        public static boolean isSupportedCombination(AdSdkType sdkType, AdType adType) {
            return (sdkType == AdSdkType.FACEBOOK || sdkType == AdSdkType.ADMOB
                    || sdkType == AdSdkType.TRAD_PLUS || sdkType == AdSdkType.MAX)
                    && (adType == AdType.REWARDED_VIDEO || adType == AdType.INTERSTITIAL
                    || adType == AdType.SPLASH);
        }

        public boolean isSupported() {
            return isSupportedCombination(adSdkType, adType);
        }
    }

    /* ------内部功能 封装------*/
    public void notifyError(AdvertiseError error, ViewGroup contentView, List<AdvertiseConfig> advertiseList, Bundle bundle, int width, AdvertiseListener listener, int index) {
        reportError(error, contentView, advertiseList, bundle, width, listener, index);
    }
}
