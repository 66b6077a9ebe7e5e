/*
 * Fetches the ad-position configuration from the network into a shared static cache, hands it to
 * callers on the UI thread, and decides from memory and storage figures whether video preloading
 * should go ahead. Callers start through schedulePreload, fetch or postFetch. Cache-allowing
 * requests are re-posted every 1000 ms until a network fetch has finished, and then fetchAds runs
 * a FetchAdTask on the network executor. That task reuses cachedResponse unless it is missing,
 * from an earlier day, bypassed, or the user id has changed, and it posts a DeliverAdTask that
 * drops results whose request id is no longer currentRequestId. In schedulePreload, a delivered
 * response goes to PreloadResultBuilder and its result comes back through applyPreloadResult into
 * AdvertiseManager.
 */
package com.tormelin.advertise.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.DateUtils;

import androidx.core.math.MathUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.AdvertiseSettings;
import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.Ad;
import com.tormelin.beandata.shelf.PositionAd;
import com.tormelin.beandata.shelf.Response_40037;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.ResponseCache;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;

import app.net.RequestUrlBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告预加载
 */
public class AdPreloadHelper {
    public static final boolean DEBUG = false;
    private static final String TAG = "AdvertisePrepareHelper";
    /**
     * Thresholds in MB for canPreload. Heap headroom below minHeapFreeMb fails the check, while
     * headroom below twice that value only triggers a report. Free space below minStorageMb on
     * both the system and the external volume also fails it.
     */
    private static int minHeapFreeMb = 50;
    private static int minStorageMb = 100;
    /**
     * Bounds applied to the server-supplied video memory limit: a configured 50 clamps to 100, and
     * 600 clamps to 400.
     */
    private static int minVideoMemLimit = 100;
    private static int maxVideoMemLimit = 4 * 100;
    /**
     * Starts at class-load time, so the same-day check passes until a real fetch replaces it.
     * Because cachedResponse starts null, the first fetch still goes to the network.
     */
    public volatile static long cacheTimestamp = System.currentTimeMillis();
    public static volatile Response_40037 cachedResponse;
    /**
     * Set true after any network attempt in FetchAdTask, whether it succeeds or not, and reset by
     * startPreload; while it is false, postFetch keeps cache-allowing requests waiting.
     */
    static volatile boolean sFetched = false;
    /**
     * User id seen by the last FetchAdTask; a different id forces a network fetch even when the
     * caller allows the cache.
     */
    static long lastUserId = 0L;
    /**
     * Holds only the most recently scheduled runnable from schedulePreload, so the next call can
     * cancel it before it runs.
     */
    private static Runnable pendingRunnable;

    public interface CountProvider {
        int getCount();
    }

    /**
     * Ad units and position details for one show place, filled by PreloadResultBuilder and
     * consumed by applyPreloadResult.
     */
    public static class PreloadResult {
        public List<AdvertiseManager.AdvertiseConfig> units;
        public int showPlace;
        public String contentUrl;
        public int adPositionId;
        public boolean needReport;
    }

    /**
     * onResponse is called on the UI thread with the response for the latest request id; onResult
     * receives the result built from that response.
     */
    public interface PreloadCallback {
        void onResult(PreloadResult result);
        void onResponse(int requestId, Response_40037 response);
    }

    /**
     * True only for show positions above 1; PreloadResultBuilder uses it to decide whether to set
     * the cache's preload position.
     */
    public static final boolean hasMultipleSlots(int showPosition) {
        return showPosition > 1;
    }

    /**
     * Returns false when video preloading should be skipped. Any Throwable is swallowed and the
     * method returns the negation of whatever unsafe held at that point, so a failure before the
     * check yields true.
     */
    public synchronized static boolean canPreload() {
        boolean unsafe = false;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            int optVideoMemLimit = ResponseCache.getInstance().getPreloadVideoMemoryLimit();
            int videoMemLimit = MathUtils.clamp(optVideoMemLimit, minVideoMemLimit, maxVideoMemLimit);

            File root = Environment.getRootDirectory();                        // 获取系统路径
            StatFs statFs = new StatFs(root.getPath());                        // 封装系统路径
            long totalBlockCount = statFs.getTotalBytes();                    // 获取系统存储大小
            // Converts bytes to MB truncated to two decimals. For example, 1,500,000,000 bytes
            // times 100 is 150,000,000,000; dividing by 1024 twice in integer arithmetic gives
            // 143051, and dividing by 100.0f yields 1430.51.
            float availableStorage = (statFs.getAvailableBytes() * 100L / 1024 / 1024) / 100.0f;

            File xin = Environment.getExternalStorageDirectory();            // 获取sd存储路径
            StatFs statFsxin = new StatFs(xin.getPath());                    // 封装sd存储路径
            long totakBlockCountxin = statFsxin.getTotalBytes();            // 获取sd存储大小
            float availableStorageSd = (statFsxin.getAvailableBytes() * 100L / 1024 / 1024) / 100.0f;

            float availableMb = (memoryInfo.availMem * 100L / 1024 / 1024) / 100.0f;
            Runtime runtime = Runtime.getRuntime();
            long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
            long maxHeapSizeInMB = runtime.maxMemory() / 1048576;
            // Headroom left before the heap reaches its maximum: the maximum heap minus the in-use
            // part of the heap currently allocated.
            long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
            long freeMemoryInMb = runtime.freeMemory() / 1048576;
            long totalMemoryInMb = runtime.totalMemory() / 1048576;

            // 堆内存接近下限时只上报，不影响检测结果
            boolean lowHeap = availHeapSizeInMB < minHeapFreeMb * 2;
            // Unsafe when free system RAM is below the clamped limit or heap headroom is below 50
            // MB. Storage only matters once memory has passed, and then only if both volumes are
            // under 100 MB. For example, 300 MB of free RAM against a 400 MB limit is unsafe
            // regardless of storage.
            unsafe = availableMb < videoMemLimit || availHeapSizeInMB < minHeapFreeMb;
            if (!unsafe) {
                unsafe = availableStorage < minStorageMb && availableStorageSd < minStorageMb;
            }

            // Reports only in the failing or low-heap case. With 80 MB of headroom and every other
            // figure fine, lowHeap is true, a report is sent, and the method still returns true.
            if (unsafe || lowHeap) {
                JSONObject analyticsParams = ObjectPoolCenter.getInstance(JSONObject.class).create();

                ///////////////////////////////////////////////// appMemory
                JSONObject appMemory = ObjectPoolCenter.getInstance(JSONObject.class).create();

                appMemory.put("availableMemory", String.format("%.2f MB", availableMb));// 系统可用内存
                appMemory.put("lowMemory", memoryInfo.lowMemory);// 系统内存是否小于阀值
                appMemory.put("totalMem", String.format("%.2f MB", memoryInfo.totalMem * 100 / 1024 / 1024 / 100.0f));// 总内存大小
                appMemory.put("loadMemoryThreshold", String.format("%.2f MB", memoryInfo.threshold * 100 / 1024 / 1024 / 100.0f));// 系统低内存阈值
                appMemory.put("preloadVideoMemoryLimit", videoMemLimit + "MB");

                // Each nested object is serialized to a JSON string before it goes back to the
                // pool, so analyticsParams holds only the text.
                analyticsParams.put("appMemory", appMemory.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(appMemory);


                ///////////////////////////////////////////////// storage
                JSONObject storage = ObjectPoolCenter.getInstance(JSONObject.class).create();

                // Converts bytes to GB with two decimals, using the same multiply-by-100 then
                // divide-by-100.0f truncation.
                storage.put("systemStorageSize", String.format("%.2f GB", (totalBlockCount * 100 / 1024 / 1024 / 1024) / 100.0f));// 系统磁盘大小
                storage.put("systemStorageAvailableSize", String.format("%.2f MB", availableStorage));// 系统磁盘可用大小

                storage.put("sdStorageSize", String.format("%.2f GB", (totakBlockCountxin * 100 / 1024 / 1024 / 1024) / 100.0f));// sd存储大小
                storage.put("sdStorageAvailableSize", String.format("%.2f MB", availableStorageSd));// sd存储可用大小

                analyticsParams.put("storage", storage.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(storage);


                ///////////////////////////////////////////////// heapMemory
                JSONObject heapMemory = ObjectPoolCenter.getInstance(JSONObject.class).create();

                heapMemory.put("usedMemInMB", usedMemInMB);// 当前App已用内存大小M
                heapMemory.put("maxHeapSizeInMB", maxHeapSizeInMB);// 当前App最大可用内存大小M
                heapMemory.put("availHeapSizeInMB", availHeapSizeInMB);// 当前App最大可用内存大小M-已用内存
                heapMemory.put("freeMemoryInMb", freeMemoryInMb);// 当前App可用内存大小M
                heapMemory.put("totalMemoryInMb", totalMemoryInMb);// 当前App已用内存加上可用内存M

                analyticsParams.put("heapMemory", heapMemory.toJSONString());
                ObjectPoolCenter.getInstance(JSONObject.class).release(heapMemory);

                AnalyticsReporter.reportEvent("PreloadVideoCheck", analyticsParams);
                ObjectPoolCenter.getInstance(JSONObject.class).release(analyticsParams);
            }
        } catch (Throwable e) {
        }

        return !unsafe;
    }

    /**
     * When allowCache is set and no fetch has finished yet, re-posts itself on the handler every
     * 1000 ms until sFetched turns true, and only then fetches. A null handler means the main
     * handler. Without allowCache it fetches at once. Polling continues for as long as sFetched
     * stays false.
     */
    public static void postFetch(Handler handler, final int requestId, final PreloadCallback callback, final boolean allowCache) {
        if (allowCache && !sFetched) {
            if (handler == null) {
                handler = AppContext.mainHandler;
            }

            final Handler h = handler;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postFetch(h, requestId, callback, true);
                }
            }, 1000L);
        } else {
            fetchAds(requestId, callback, allowCache);
        }
    }

    /**
     * Cache-allowing fetch started from the main handler.
     */
    public static void fetch(final int requestId, final PreloadCallback callback) {
        fetchOnMainThread(requestId, callback, true);
    }

    public static void fetchOnMainThread(final int requestId, final PreloadCallback callback, final boolean allowCache) {
        postFetch(AppContext.mainHandler, requestId, callback, allowCache);
    }

    /**
     * Scans the positions of cachedResponse and their ads in order, and returns the showPlace of
     * the first position whose ads include any of adIds. It returns 0 when nothing matches, when
     * there is no cached response, or when the scan throws, in which case the exception is logged.
     */
    public static int findShowPlace(List<String> adIds) {
        int showPlace = 0;

        try {
            Response_40037 response = cachedResponse;
            if (response != null) {
                for (PositionAd positionAd : response.positionAds) {
                    for (Ad ad : positionAd.ads) {
                        if (adIds.contains(ad.id)) {
                            return positionAd.showPlace;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        return showPlace;
    }

    private static void clearAdCache() {
        try {
            AdPreloadCache.preload();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the app is ready. Clearing sFetched makes cache-allowing requests wait
     * for this fresh fetch. Request id 0 refreshes the cache without delivering anything or
     * changing currentRequestId.
     */
    public static void startPreload() {
        if (!ActivityUtils.isAppReady()) {
            return;
        }
        sFetched = false;
        fetchAds(0, null, false);

        // Reports preload events only for the MAX SDK, and only when the bundle carries the report
        // flag.
        RewardAdvertiseWareHouse.getInstance().setPreloadListener(new RewardAdvertiseWareHouse.PreloadListener() {
            @Override
            public void onPreloadStart(AdvertiseManager.AdvertiseConfig config, Bundle bundle) {
                if (bundle != null && config != null
                        && bundle.getBoolean(AdvertiseSettings.KEY_REPORT_PRELOAD, false)
                        && (config.adSdkType == AdSdkType.MAX)) {
                    AnalyticsReporter.reportEvent("ADPreload", new HashMap<String, Object>());
                }
            }

            @Override
            public void onPreloadSuccess(RewardActivityAdvertise advertise, Bundle bundle) {
                if (bundle != null && advertise != null
                        && bundle.getBoolean(AdvertiseSettings.KEY_REPORT_PRELOAD, false)
                        && (advertise.sdkType == AdSdkType.MAX)) {
                    Map<String, Object> params = advertise.analyticsParams;
                    // The first-preload event needs the advertise's analytics params, but the
                    // success event is reported even without them.
                    if (params != null) {
                        AdvertiseManager.logFirstPreloadEvent(advertise.unitId, params, 0);
                    }
                    AnalyticsReporter.reportEvent("ADPreloadSuccess", new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * Passes the units to AdvertiseManager. It stops early on a null result, on a null or empty
     * unit list, or when AdvertiseFactory.isAdEnabled() returns true.
     */
    public static void applyPreloadResult(PreloadResult result) {
        if (result == null) {
            return;
        }

        List<AdvertiseManager.AdvertiseConfig> units = result.units;
        if (units == null || units.isEmpty()) {
            return;
        }

        if (AdvertiseFactory.isAdEnabled()) {
            return;
        }

        AdvertiseManager.preloadAdvertise(units, result.showPlace, result.contentUrl, result.needReport);
    }

    public static void fetchAds(int requestId, PreloadCallback callback, boolean allowCache) {
        // Only non-zero ids become current, so a background refresh with id 0 never cancels
        // delivery to a pending request.
        if (requestId != 0) {
            currentRequestId = requestId;
        }
        FetchAdTask task = new FetchAdTask(allowCache, requestId, callback);
        NetExecutors.getExecutor().execute(task);
    }

    /**
     * Debounces preloads: each call cancels the runnable still pending and posts a new one after
     * 300 ms, so calls for position 2 and then 3 within that window fetch only 3. Non-positive
     * positions are ignored.
     */
    public static void schedulePreload(final int position) {
        if (position <= 0) {
            return;
        }

        AppContext.removeCallbacks(pendingRunnable);
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(position, new PreloadCallback() {
                        @Override
                        public void onResult(PreloadResult result) {
                            applyPreloadResult(result);
                        }

                        @Override
                        public void onResponse(int requestId, Response_40037 response) {
                            PreloadResultBuilder.buildPreloadResult(this, requestId, response);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        AppContext.postDelayed(pendingRunnable, 300);
    }


    // 最近一次请求的位置，只有该位置的结果才会回调
    static int currentRequestId = 0;

    /**
     * Runs on the network executor, chooses between the cache and the network, and posts delivery
     * to the UI thread.
     */
    static class FetchAdTask implements Runnable {

        final boolean allowCache;
        final int requestId;
        final PreloadCallback callback;

        @Override
        public void run() {
            UserInfoData userData = UserManager.getInstance().getUserInfo();
            // Missing user info counts as user id 0.
            long userId = userData == null ? 0L : userData.userId;

            boolean userChanged = lastUserId != userId;
            if (userChanged) {
                lastUserId = userId;
            }

            // Goes to the network when there is no cached response, when the caller bypassed the
            // cache, when the cache was stored on an earlier day (fetched yesterday at 23:50 and
            // asked for today at 00:10), or when the user changed.
            if (null == cachedResponse || !allowCache || !DateUtils.isToday(cacheTimestamp) || userChanged) {
                RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
                String url = urlBuilder.buildUrlForTag(40037);

                // Synchronous request on the executor thread; forceRefresh is set exactly when the
                // caller did not allow the cache.
                BaseData baseData = (BaseData) HttpHelper.Companion.getClient().newBuilder()
                        .setResponseClass(Response_40037.class)
                        .setSync(true)
                        .setUrl(url)
                        .setRequestCode(40037)
                        .setForceRefresh(!allowCache)
                        .request();

                if (baseData != null) {
                    // Only a status of 10000 replaces the cache and its timestamp; any other
                    // status, or a null result, leaves the previous cachedResponse in place.
                    if (baseData.StatusCode == 10000) {
                        cachedResponse = (Response_40037) baseData.get();
                        cacheTimestamp = System.currentTimeMillis();
                    }
                }
                // Set even when the request failed, which releases the postFetch polls; they then
                // see whatever cachedResponse holds, possibly null.
                sFetched = true;
            }

            // Takes a snapshot of the volatile field, so the response delivered later cannot
            // change under the UI task.
            final Response_40037 response = cachedResponse;

            // Id 0 only refreshes the cache and delivers nothing.
            if (requestId == 0) {
                return;
            }

            AppContext.runOnUiThread(new DeliverAdTask(this, response));
        }

        class DeliverAdTask implements Runnable {

            final FetchAdTask fetchTask;
            final Response_40037 response;

            @Override
            public void run() {
                // Checked on the UI thread at delivery time. If fetchAds has since been called
                // with a different non-zero id, this result is dropped. A null response or a null
                // callback also delivers nothing.
                if (currentRequestId != fetchTask.requestId) {
                    return;
                }
                if (response != null && fetchTask.callback != null) {
                    fetchTask.callback.onResponse(fetchTask.requestId, response);
                }
            }

            DeliverAdTask(FetchAdTask fetchTask, Response_40037 response) {
                this.fetchTask = fetchTask;
                this.response = response;
            }
        }

        FetchAdTask(boolean allowCache, int requestId, PreloadCallback callback) {
            this.allowCache = allowCache;
            this.requestId = requestId;
            this.callback = callback;
        }
    }
}
