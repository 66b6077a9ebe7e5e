/*
 * Runs the reward-ad preload pipeline as a process-wide singleton. prepareAdvertise and
 * pushAdvertise put unit configs into preloadQueue; scheduleLoad and scheduleLoadDelayed post
 * preloadNext, which pops one unit and either serves it from the AdvertiseCache or requests it
 * from AdvertiseFactory with a timeout on a main-thread handler. One load is in flight at a time,
 * tracked by loading and pendingAdUnit; error, timeout and success paths clear them and, unless a
 * listener takes the ad, schedule the next unit. With no listener, loaded ads go to the cache and
 * errors to analytics.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.common.AppConfig;
import com.tormelin.common.ToastHelper;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.StringUtils;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RewardAdvertiseWareHouse {
    public static final boolean DEBUG = false;
    /**
     * Eagerly created; the constructor is private, so getInstance is the only access.
     */
    static RewardAdvertiseWareHouse instance = new RewardAdvertiseWareHouse();
    public Activity activity;
    /**
     * Units waiting to load; the head is taken first, and both prepareAdvertise and pushAdvertise
     * insert at the head.
     */
    LinkedList<RewardAdvertiseHelper.PendingAdvertise> preloadQueue = new LinkedList<>();
    /**
     * 广告是否正在加载中，以及当前正在加载的广告，
     */
    boolean loading = false;
    /**
     * The config currently requested, or null. onAdLoad compares it by reference to tell its own
     * request from an older one, and onLoadTimeout does nothing when it is null.
     */
    AdvertiseManager.AdvertiseConfig pendingAdUnit;
    AdvertiseCache<RewardActivityAdvertise> cache = new AdvertiseCache<>();


    /**
     * When set, receives loaded ads and errors directly, and fresh loads bypass the cache.
     */
    AdvertiseListener<RewardActivityAdvertise> listener;
    private PreloadListener preloadListener;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onLoadTimeout();
        }
    };

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            preloadNext();
        }
    };
    /**
     * Only the timeout runs on this handler; loadTask goes through AppContext, so each is
     * cancelled through the one it was posted on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RewardAdvertiseWareHouse() {

    }

    private void onLoadError(AdvertiseError error) {
        if (SwitchHolder.getInstance().isDebugMode()) {
            String msg = "激励广告加载失败：  " + error.toString();
            ToastHelper.showToast(msg);
            AppConfig.debugLog(AppContext.context, msg);
        }
        if (DEBUG) {
            new StringBuilder().append("reward ad load error:").append(JSON.toJSONString(error));
        }
        /*
         * 上报广告加载失败情况
         */
        loading = false;
        pendingAdUnit = null;
        // A listener replaces the analytics report; the two are not both done.
        if (listener != null) {
            listener.onAdError(error);
        } else {
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error, AdPositionKeys.REWARD_AD_LOAD, false);
        }
    }

    private void onLoadSuccess(RewardActivityAdvertise advertise) {
        if (SwitchHolder.getInstance().isDebugMode()) {
            String msg = "激励广告加载成功  " + advertise.placementName;
            AppConfig.debugLog(AppContext.context, msg);
            ToastHelper.showToast(msg);
        }
        loading = false;
        pendingAdUnit = null;
        // With a listener the chain stops here until something schedules again; without one,
        // cacheAdvertise stores the ad and schedules the next unit.
        if (listener != null) {
            listener.onAdLoad(advertise);
        } else {
            cacheAdvertise(advertise);
        }
    }

    private void onLoadTimeout() {
        AdvertiseManager.AdvertiseConfig curAd = pendingAdUnit;
        // A success or error already cleared pendingAdUnit, so a timeout still posted after them
        // is a no-op.
        if (curAd != null) {
            AdvertiseError error = createTimeoutError(curAd);
            onLoadError(error);
            scheduleLoad();
        }
    }

    public void scheduleLoadDelayed() {
        // Removing first collapses repeated calls into one pending run, 300 ms after the last
        // call.
        AppContext.removeCallbacks(loadTask);
        AppContext.postDelayed(loadTask, 300);
    }

    public void removeAdvertise(String adUnitId) {
        Iterator<RewardAdvertiseHelper.PendingAdvertise> it = preloadQueue.iterator();
        while (it.hasNext()) {
            RewardAdvertiseHelper.PendingAdvertise advertise = it.next();
            // Matches by gdsId and touches only the queue; removeCached also clears the cache.
            if (advertise.advertise.gdsId.equals(adUnitId)) {
                it.remove();
            }
        }
    }

    /**
     * 留下广告ID
     *
     * @param ids
     */
    public void retainAdvertises(List<String> ids) {
        // A null list leaves the queue as it is, while an empty list empties it; entries with no
        // config or id are dropped in any case.
        if (ids == null) {
            return;
        }
        Iterator<RewardAdvertiseHelper.PendingAdvertise> it = preloadQueue.iterator();
        while (it.hasNext()) {
            RewardAdvertiseHelper.PendingAdvertise advertise = it.next();
            if (advertise.advertise == null || StringUtils.isEmptyString(advertise.advertise.gdsId) || !ids.contains(advertise.advertise.gdsId)) {
                it.remove();
            }
        }
    }

    public void scheduleLoad() {
        // Same collapsing as scheduleLoadDelayed, with the 100 ms delay used between loads.
        AppContext.removeCallbacks(loadTask);
        AppContext.postDelayed(loadTask, 100);
    }

    public void preloadNext() {
        // Returns while a load runs, a full-screen ad is alive or a reward ad is playing; the
        // queue is kept and only a later schedule call resumes it.
        if (loading) {
            return;
        }
        if (ActivityChecker.isFullScreenAdAlive()) {
            return;
        }
        if (RewardAdvertiseHelper.isRewardAdPlayingUtilReward) {
            return;
        }
        // Any earlier timeout is cancelled before a new unit is chosen, so it cannot fire against
        // the new request.
        handler.removeCallbacks(timeoutTask);
        int count = preloadQueue.size();
        RewardAdvertiseHelper.PendingAdvertise preAd = null;
        if (count > 0) {
            preAd = preloadQueue.pop();
        }
        // An empty queue ends the chain; nothing reschedules until units are added and a schedule
        // call is made.
        if (preAd == null) {
            loading = false;
            return;
        }
        final AdvertiseManager.AdvertiseConfig adUnit = preAd.advertise;
        final Bundle data = preAd.bundle;
        if (DEBUG) {
            new StringBuilder().append("starting preload   adUnitId:").append(adUnit.gdsId).append(",size:").append(count);
        }

        // 查找缓存中是否已经有同一个"单元ID"的广告
        RewardActivityAdvertise cached = cache.pollById(adUnit.gdsId);
        // A cached ad counts as this unit's load: with no listener it goes back into the cache and
        // the next unit is scheduled, so the queue keeps draining; preloadListener is not told.
        if (cached != null) {
            if (DEBUG) {
                new StringBuilder().append("starting preload exist cache!!!!!!!!!!!!!!!!!!!!!!!!!!").append(adUnit.gdsId);
            }
            // 广告已经缓存在内存中，将其广告事件取出。
            onLoadSuccess(cached);
            return;
        }
        loading = true;
        pendingAdUnit = adUnit;

        // With the default 120 seconds this posts the timeout 120000 ms ahead.
        handler.postDelayed(timeoutTask, AdvertiseSettings.timeoutSeconds * 1000L);
        final long callStartTime = System.currentTimeMillis();
        AdvertiseListener<RewardActivityAdvertise> callback = new AdvertiseListener<RewardActivityAdvertise>() {
            @Override
            public void onAdError(AdvertiseError error) {
                // After the timeout has already reported, a late error is dropped so the failure
                // is not reported twice and a second load is not scheduled.
                if ((System.currentTimeMillis() - callStartTime) >= (AdvertiseSettings.timeoutSeconds * 1000L)) {
                    new StringBuilder().append("starting preload  call back over time   ，ignore：").append(adUnit.gdsId);
                } else {
                    onLoadError(error);
                    scheduleLoad();
                }
            }

            @Override
            public void onEvent(String adEvent, Bundle bundle) {
                if (listener != null) {
                    listener.onEvent(adEvent, bundle);
                } else {
                    AnalyticsManager.getInstance().forwardEvent(AppContext.context, adEvent, bundle);
                }
            }

            @Override
            public void onAdLoad(RewardActivityAdvertise advertise) {
                // A success arriving after the timeout belongs to an abandoned request: keep the ad
                // in the cache but leave the state of the current request alone.
                if (pendingAdUnit != adUnit || (System.currentTimeMillis() - callStartTime) >= (AdvertiseSettings.timeoutSeconds * 1000L)) {
                    cache.addItem(advertise);
                    return;
                }
                onLoadSuccess(advertise);
                if (preloadListener != null) {
                    preloadListener.onPreloadSuccess(advertise, data);
                }
                if (DEBUG) {
                    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
                    new StringBuilder().append("starting preload on ad load :").append(JSON.toJSONString(advertise))
                            .append(",current thread count:").append(stackTraces.size());
                }
            }

            @Override
            public void onAdLoaded(AdRequest2 adRequest2) {
                AdvertiseEvents.notifyAdInfo(this, adRequest2);
            }
        };
        // Without a tracked activity the app context is used and AdvertiseRewardLoadActivity is
        // started from it.
        Context context = this.activity;
        if (context == null) {
            context = AppContext.context;
            AdvertiseRewardLoadActivity.start(context);
        }

        // This writes into the Bundle queued with the unit, which prepareAdvertise gives to every
        // unit of one call, so each request replaces the keyword set by the previous one.
        AdKeywordHelper.INSTANCE.setKeyWords(adUnit.maxKeyWord, data);

        // 通知开始加载
        PreloadListener preloadListener = this.preloadListener;
        if (preloadListener != null) {
            preloadListener.onPreloadStart(adUnit, data);
        }

        // A false result means no loader took the request; it is reported as not supported and the
        // queue moves on.
        boolean result = AdvertiseFactory.getInstance().requestAdvertise(context, adUnit.adSdkType, adUnit.adType, adUnit.gdsId, data, callback);

        if (!result) {
            AdvertiseError error = createNotSupportedError(adUnit);
            onLoadError(error);
            scheduleLoad();
        }
    }


    /**
     * 将需要预加载的广告加入队列头部，正在加载或已在队列中的广告跳过
     */
    public void prepareAdvertise(List<AdvertiseManager.AdvertiseConfig> cached, Bundle data) {
        if (cached == null || cached.size() == 0) {
            return;
        }
        // Walking backwards while adding at the head keeps the list's order: [A, B, C] ends up as
        // A, B, C in front of the older entries.
        for (int i = cached.size() - 1; i >= 0; i--) {
            AdvertiseManager.AdvertiseConfig advertise = cached.get(i);
            // Unsupported configs, the unit now loading and units already queued are skipped, so
            // this path never queues an id twice.
            if (advertise.isSupported()) {
                if (pendingAdUnit != null && pendingAdUnit.gdsId.equals(advertise.gdsId)) {
                    continue;
                }
                boolean matched = false;
                //如果队列中已经存在，就不要重复加载了
                for (RewardAdvertiseHelper.PendingAdvertise pendingAdvertise : preloadQueue) {
                    if (pendingAdvertise.advertise != null && !StringUtils.isEmptyString(pendingAdvertise.advertise.gdsId) && pendingAdvertise.advertise.gdsId.equals(advertise.gdsId)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    RewardAdvertiseHelper.PendingAdvertise pendingAd = new RewardAdvertiseHelper.PendingAdvertise();
                    pendingAd.advertise = advertise;
                    pendingAd.bundle = data;
                    preloadQueue.addFirst(pendingAd);
                }
            }
        }
        if (DEBUG) {
            new StringBuilder().append("prepareAdvertise===============advertise:").append(JSON.toJSONString(cached))
                    .append(",size:").append(cached.size()).append(",preparingListSize:").append(preloadQueue.size());
        }
        // The 300 ms delay lets several prepare calls in a row end in one load start.
        scheduleLoadDelayed();
    }

    public void cacheAdvertise(RewardActivityAdvertise advertise) {
        cache.addItem(advertise);
        scheduleLoad();
    }

    public void pushAdvertise(RewardAdvertiseHelper.PendingAdvertise advertise) {
        if (advertise == null) {
            return;
        }
        if (advertise.advertise == null || StringUtils.isEmptyString(advertise.advertise.gdsId)) {
            return;
        }
        Iterator<RewardAdvertiseHelper.PendingAdvertise> it = preloadQueue.iterator();
        while (it.hasNext()) {
            RewardAdvertiseHelper.PendingAdvertise pendingAdvertise = it.next();
            if (pendingAdvertise.advertise == null || StringUtils.isEmptyString(pendingAdvertise.advertise.gdsId) || pendingAdvertise.advertise.gdsId.equals(advertise.advertise.gdsId)) {
                it.remove();
            }
        }
        // Older entries with the same id and entries lacking a config or id were removed above;
        // unlike prepareAdvertise, nothing is scheduled here.
        preloadQueue.push(advertise);
    }

    /**
     * 从预加载队列和缓存中移除指定单元ID的广告
     *
     * @param cached 要移除的单元ID
     * @return 从缓存中移除的广告条数
     */
    public int removeCached(String[] cached) {
        Iterator<RewardAdvertiseHelper.PendingAdvertise> it = preloadQueue.iterator();
        String adUnitId = null;
        while (it.hasNext()) {
            RewardAdvertiseHelper.PendingAdvertise preItem = it.next();
            boolean remove = false;
            if (preItem != null && preItem.advertise != null) {
                adUnitId = preItem.advertise.gdsId;
                for (String id : cached) {
                    if (id != null && id.equals(adUnitId)) {
                        remove = true;
                        break;
                    }
                }
            }
            if (remove) {
                it.remove();
            }
        }
        // The count covers cache removals only, including stale ads the cache drops on the way;
        // queue removals are not counted.
        return cache.removeByIds(cached);
    }


    /**
     * 9995 marks a memory failure; the app id field is left empty.
     */
    public static AdvertiseError createMemoryError(AdvertiseManager.AdvertiseConfig advertise) {
        return new AdvertiseError(advertise.adSdkType, advertise.adType, "",
                advertise.gdsId, 9995,
                "not enough memory to load ad ");
    }

    public static RewardAdvertiseWareHouse getInstance() {
        return instance;
    }

    public void setPreloadListener(PreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    public void clearListener(AdvertiseListener<RewardActivityAdvertise> listener) {
        // The argument is not compared; whatever is passed, the listener is cleared.
        this.listener = null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public interface PreloadListener {
        void onPreloadStart(AdvertiseManager.AdvertiseConfig advertiseConfig, Bundle bundle);

        void onPreloadSuccess(RewardActivityAdvertise advertise, Bundle bundle);
    }

    public void clearCache() {
        cache.clearAll();
    }

    /** Drops all it holds: queued units, the load in flight and its timeout, cached ads, listener. */
    public void release() {
        AppContext.removeCallbacks(loadTask);
        handler.removeCallbacks(timeoutTask);
        preloadQueue.clear();
        loading = false;
        pendingAdUnit = null;
        cache.clearAll();
        listener = null;
        activity = null;
    }

    /**
     * 清除过期广告
     */
    public void clearExpired() {
        cache.removeExpired();
    }

    /**
     * The message quotes the current timeoutSeconds.
     */
    public AdvertiseError createTimeoutError(AdvertiseManager.AdvertiseConfig ad) {
        return new AdvertiseError(ad.adSdkType, ad.adType, "",
                ad.gdsId, AdvertiseError.CODE_TIMEOUT,
                "request time out exceed " + AdvertiseSettings.timeoutSeconds + "s");
    }

    public AdvertiseError createNotSupportedError(AdvertiseManager.AdvertiseConfig ad) {
        // 9999 is the same value as AdvertiseError.CODE_UNKNOWN.
        return new AdvertiseError(ad.adSdkType, ad.adType, "", ad.gdsId, 9999, "not support");
    }

    public AdvertiseListener<RewardActivityAdvertise> getListener() {
        return listener;
    }

    public List<String> getCachedIds() {
        // Returns the cache's UI-thread id list, not a copy.
        return cache.getIds();
    }

    public boolean isPending(String adUnitId) {
        // Compares ids, so any config with the loading unit's gdsId answers true.
        return pendingAdUnit != null && pendingAdUnit.gdsId.equals(adUnitId);
    }

    public RewardActivityAdvertise getCached(String adUnitId) {
        // Polling removes the returned ad from the cache and drops stale ads ahead of it; a second
        // call with the same id returns another ad or null.
        return cache.pollById(adUnitId);
    }

    public void setListener(AdvertiseListener<RewardActivityAdvertise> listener) {
        this.listener = listener;
    }
}
