/*
 * Loads rewarded ads for an ordered list of placement configs and delivers one result to the
 * caller's listener. requestAdvertise first returns any ad the shared warehouse already holds for
 * a supported config, tagged as coming from cache; otherwise, unless the bundle asks for cache
 * only, it stamps lastRequestTime and walks the list from index 0. Configs that pass isSupported
 * are queued with the warehouse, and this helper registers as the warehouse listener; onAdLoad and
 * onAdError then match results to currentRequest by placement id. Other configs are requested
 * directly through the factory API. Each failure moves on to the next config until the list ends
 * or cacheSeconds have passed since lastRequestTime, and then the caller gets the last error.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tormelin.EventListener;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * description: 激励广告加载混合类
 */
public class RewardAdvertiseHelper implements AdvertiseListener<RewardActivityAdvertise> {
    public static final String TAG = "ADVERTISE_LOG";

    /**
     * 广告从缓存中返回时的标识
     */
    public static final String KEY_ADVERTISE_LOADED_CACHE_FLAG = "from_cache";

    /**
     * 正在请求
     */
    RequestingInfo currentRequest;

    /**
     * 上次请求时间
     */
    private long lastRequestTime = 0;

    /**
     * Receives the events from onEvent; RewardAdvertiseImpl passes itself here.
     */
    private EventListener eventListener;

    /**
     * 激励广告仓库，管理广告的加载、缓存
     */
    RewardAdvertiseWareHouse rewardAdvertiseWareHouse;

    public static boolean isRewardAdPlayingUtilReward = false;

    /**
     * Set to true when a rewarded ad is about to be shown; cleared by setIsRewardAdShow(false) or
     * by ResetRewardAdShowState 30 seconds later.
     */
    private static boolean isRewardAdShow = false;

    private static final Runnable ResetRewardAdShowState = new Runnable() {
        @Override
        public void run() {
            isRewardAdShow = false;
        }
    };

    public static void setIsRewardAdShow(boolean isShow) {
        // Any pending reset is cancelled first, so each true call starts a fresh 30-second window
        // and a false call leaves no timer behind.
        AppContext.removeCallbacks(ResetRewardAdShowState
                );
        isRewardAdShow = isShow;
        if (isShow) {
            // 到时自动重置展示状态
            AppContext.postDelayed(ResetRewardAdShowState, 30 * 1000);
        }
    }

    public static boolean isIsRewardAdShow() {
        return isRewardAdShow;
    }

    public RewardAdvertiseHelper(EventListener listener) {
        this.eventListener = listener;
        // The warehouse comes from RewardAdvertiseWareHouse.getInstance(), the same accessor
        // RewardAdvertiseImpl uses for its cache methods.
        rewardAdvertiseWareHouse = RewardAdvertiseWareHouse.getInstance();
    }

    public void onResume() {
    }

    public void onPause() {
        // Detaches this helper from the warehouse so it stops getting warehouse results;
        // currentRequest itself is left in place.
        unRegister();
    }

    public void clear() {
    }

    /**
     * 停止监听当前请求结果
     */
    private void unRegister() {
        if (rewardAdvertiseWareHouse != null) {
            rewardAdvertiseWareHouse.clearListener(this);
        }
    }

    /**
     * Returns the pending request and clears it when one of its configs has a gdsId equal to
     * placementId, so a given request reaches its listener at most once. A null placementId or no
     * pending request gives null and leaves currentRequest as it was.
     */
    public RequestingInfo findExistingRequest(String placementId) {
        if (currentRequest == null) {
            return null;
        }
        AdvertiseManager.AdvertiseConfig target = null;
        for (AdvertiseManager.AdvertiseConfig advertise : currentRequest.advertises) {
            if (advertise.gdsId.equals(placementId)) {
                target = advertise;
                break;
            }
        }
        if (target != null) {
            RequestingInfo existingRequest = currentRequest;
            currentRequest = null;
            return existingRequest;
        } else {
            return null;
        }
    }

    @Override
    public void onAdError(AdvertiseError error) {
        // Errors for the pending request go to its listener; any other error, or one whose request
        // has no listener, is only reported to analytics.
        if (error == null) {
            return;
        }

        String placementId = error.placementName;
        boolean isHandled = false;
        RequestingInfo existingRequest = findExistingRequest(placementId);
        if (existingRequest != null) {
            if (existingRequest.listener != null) {
                isHandled = true;
                existingRequest.listener.onAdError(error);
            }
        }
        if (!isHandled) {
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error, "rewardAdLoad", false);
        }
    }


    @Override
    public void onAdLoad(RewardActivityAdvertise ad) {
        if (ad == null) {
            return;
        }
        // 0 means no pending request took the ad, 1 means its listener got it.
        int isHandled = 0;
        // 查找正在请求的广告
        String placementId = ad.placementName;
        RequestingInfo existingRequest = findExistingRequest(placementId);
        if (existingRequest != null) {
            if (existingRequest.listener != null) {
                existingRequest.listener.onAdLoad(ad);
                isHandled = 1;
            }
        }
        // An ad nobody asked for is kept in the warehouse cache, or handed to
        // AdvertiseManager.runOnMainThread when there is no warehouse.
        if (isHandled == 0) {
            if (rewardAdvertiseWareHouse != null) {
                rewardAdvertiseWareHouse.cacheAdvertise(ad);
            } else {
                AdvertiseManager.runOnMainThread(ad);
            }
        }
    }

    @Override
    public void onAdLoaded(AdRequest2 adRequest) {
        // Passes this helper as the source along with the request info.
        AdvertiseEvents.notifyAdInfo(this, adRequest);
    }

    @Override
    public void onEvent(String eventName, Bundle bundle) {
        if (eventListener != null) {
            eventListener.onEvent(eventName, bundle);
        }
    }

    /**
     * 请求广告
     */
    public void request(Context context,
                        List<AdvertiseManager.AdvertiseConfig> advertises,
                        Bundle bundle,
                        RewardVediolAdvertiseListener listener) {
        // Public entry starts at the first config; it does not reset lastRequestTime.
        request(context, advertises, bundle, listener, 0);
    }

    public void prepareAdvertise(List<AdvertiseManager.AdvertiseConfig> advertises, Bundle bundle) {
        if (rewardAdvertiseWareHouse != null) {
            // Preloads the given configs through the warehouse without attaching a listener.
            rewardAdvertiseWareHouse.prepareAdvertise(advertises, bundle);
        }
    }

    public void pushCache(RewardActivityAdvertise advertise) {
        if (rewardAdvertiseWareHouse != null) {
            rewardAdvertiseWareHouse.cacheAdvertise(advertise);
        }
    }

    public void requestAdvertise(Context context,
                                 List<AdvertiseManager.AdvertiseConfig> advertises,
                                 Bundle bundle,
                                 RewardVediolAdvertiseListener listener) {
        AdvertiseApi api = AdvertiseFactory.getInstance();
        // Dropping the old request means late results from an earlier call are cached or reported
        // instead of reaching this listener.
        currentRequest = null;
        boolean usingCacheOnly = false;
        if (bundle != null) {
            // A null bundle means cache is not forced.
            usingCacheOnly = bundle.getBoolean("KEY_USE_ADVERTISE_CACHE_ONLY");
        }

        // Configs are scanned in list order and the first cached ad wins: with [A, B] where only B
        // is cached, A is skipped and B's cached ad is returned at once.
        for (AdvertiseManager.AdvertiseConfig adConfig : advertises) {
            if (!api.isSupport(adConfig.adSdkType, adConfig.adType)) {
                continue;
            }

            if (!adConfig.isSupported()) {
                continue;
            }
            RewardActivityAdvertise cached = rewardAdvertiseWareHouse.getCached(adConfig.gdsId);
            if (cached != null) {
                if (cached.extras == null) {
                    cached.extras = new HashMap<>();
                }
                // RewardAdvertiseImpl removes this flag and shows such an ad without the usual
                // delay.
                cached.extras.put(KEY_ADVERTISE_LOADED_CACHE_FLAG, true);
                listener.onAdLoad(cached);
                return;
            }
        }
        // In cache-only mode nothing is loaded; the caller gets error 9996 carrying the config
        // list as JSON.
        if (usingCacheOnly) {
            listener.onAdError(new AdvertiseError(
                    AdSdkType.NONE, AdType.NONE, "",  JSON.toJSONString(advertises), 9996,
                    "no available ad in cache"
            ));
            return;
        }

        // Starts the freshness window that decides both fallback and whether a late load is
        // delivered or cached.
        lastRequestTime = System.currentTimeMillis();

        request(context, advertises, bundle, listener);
    }

    /**
     * Tries the configs directly through the factory API, skipping cache, warehouse and the time
     * window; error 9999 is sent only when no config could even start a request.
     */
    public void requestAdvertiseNoResult(Context context,
                                         List<AdvertiseManager.AdvertiseConfig> advertises,
                                         Bundle bundle,
                                         RewardVediolAdvertiseListener listener) {
        if (!requestAdvertiseRecurseNoResult(context, advertises, 0, bundle, listener)) {
            if (listener != null) {
                listener.onAdError(new AdvertiseError(
                        AdSdkType.NONE, AdType.NONE, "",  JSON.toJSONString(advertises), 9999,
                        "no ad."
                ));
            }
        }
    }

    /**
     * Walks forward from index until api.requestAdvertise returns true for a supported config and
     * returns whether one was started. If that request later fails, the walk resumes from the next
     * index. Example: with [A, B, C], A unsupported and B started, it returns true; if B then
     * fails and C cannot start, B's error goes to the listener.
     */
    private boolean requestAdvertiseRecurseNoResult(Context context,
                                                    final List<AdvertiseManager.AdvertiseConfig> advertises,
                                                    int index,
                                                    final Bundle bundle,
                                                    @NonNull RewardVediolAdvertiseListener listener) {
        final int size = advertises.size();
        if (index >= size) {
            return false;
        }
        boolean result = false;
        while (index < size && !result) {

            final AdvertiseManager.AdvertiseConfig config = advertises.get(index);
            AdvertiseApi api = AdvertiseFactory.getInstance();

            if (api.isSupport(config.adSdkType, config.adType)) {
                final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
                final int finalIndex = index;
                result = api
                        .requestAdvertise(
                                context,
                                config.adSdkType,
                                config.adType,
                                config.gdsId,
                                bundle,
                                new RewardVideoAdvertiseAdapter(listener) {

                                    @Override
                                    public void onAdError(AdvertiseError error) {
                                        Context context = contextWeakReference.get();
                                        // If the context is gone, both the fallback and the error
                                        // are dropped.
                                        if (context == null) {
                                            return;
                                        }
                                        boolean hasResult = requestAdvertiseRecurseNoResult(context, advertises, finalIndex + 1, bundle, listener);
                                        if (!hasResult) {
                                            if (listener != null) {
                                                listener.onAdError(error);
                                            }
                                        }
                                    }
                                });
            } else {
                result = false;
            }
            if (!result) {
                index++;
            }
        }
        return result;
    }


    /**
     * One step of the sequential chain for the config at index; failures re-enter here with index
     * + 1 through handleOnAdError.
     */
    private void request(Context context,
                             final List<AdvertiseManager.AdvertiseConfig> advertises,
                             final Bundle bundle,
                             final RewardVediolAdvertiseListener listener,
                             int index) {
        if (rewardAdvertiseWareHouse == null) {
            // Without a warehouse the call ends with no callback at all.
            return;
        }
        final int size = advertises.size();
        // An index past the end, including index 0 on an empty list, ends the chain with error
        // 9999.
        if (index <= -1 || index >= size) {
            listener.onAdError(new AdvertiseError(AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(advertises), 9999, "no ad."));
            return;
        }

        final AdvertiseManager.AdvertiseConfig config = advertises.get(index);
        // Held weakly so queued callbacks do not keep the helper alive; if it has been collected,
        // errors are dropped.
        final WeakReference<RewardAdvertiseHelper> helperWeakReference = new WeakReference<>(this);

        // Supported configs are loaded through the warehouse queue; the rest are requested
        // directly.
        if (config.isSupported()) {
            // Warehouse results come back through this helper's onAdLoad and onAdError, which pass
            // them to currentRequest.
            rewardAdvertiseWareHouse.setListener(this);
            currentRequest = new RequestingInfo(advertises, bundle, new AdvertiseListener<RewardActivityAdvertise>() {
                @Override
                public void onAdError(AdvertiseError error) {
                    RewardAdvertiseHelper helper = helperWeakReference.get();
                    if (helper == null) {
                        return;
                    }
                    // Unregisters before falling back; the next step registers again if it also
                    // uses the warehouse.
                    helper.unRegister();
                    helper.handleOnAdError(error, index, size, listener, context, advertises, bundle);
                }

                @Override
                public void onAdLoad(RewardActivityAdvertise ad) {
                    RewardAdvertiseHelper helper = helperWeakReference.get();
                    if (helper == null) {
                        // With the helper gone, the ad goes to AdvertiseManager.runOnMainThread,
                        // as in onAdLoad.
                        AdvertiseManager.runOnMainThread(ad);
                        return;
                    }
                    helper.unRegister();
                    // A load after the window is cached, not delivered: with cacheSeconds 10 and
                    // the request at t = 0, a load at 12 s goes to pushCache.
                    if (System.currentTimeMillis() - lastRequestTime > AdvertiseSettings.cacheSeconds * 1000L) {
                        helper.pushCache(ad);
                        return;
                    }
                    listener.onAdLoad(ad);
                }

                @Override
                public void onAdLoaded(AdRequest2 adRequest) {
                    AdvertiseEvents.notifyAdInfo(this, adRequest);
                }

                @Override
                public void onEvent(String eventId, Bundle bundle) {
                    listener.onEvent(eventId, bundle);
                }
            });
            // A gdsId already loading is not queued twice; currentRequest is still set, so a
            // result for that id sent to this helper will match it.
            if (!rewardAdvertiseWareHouse.isPending(config.gdsId)) {
                PendingAdvertise p = new PendingAdvertise();
                p.advertise = config;
                p.bundle = bundle;
                if (rewardAdvertiseWareHouse != null) {
                    rewardAdvertiseWareHouse.pushAdvertise(p);
                    // The warehouse performs the queued load later, not in this call.
                    rewardAdvertiseWareHouse.scheduleLoadDelayed();
                }
            }
        } else {
            // Only errors are intercepted here, to drive the fallback through handleOnAdError.
            RewardVideoAdvertiseAdapter requestAdapter = new RewardVideoAdvertiseAdapter(listener) {
                @Override
                public void onAdError(AdvertiseError error) {
                    RewardAdvertiseHelper helper = helperWeakReference.get();
                    if (helper == null) {
                        return;
                    }
                    helper.handleOnAdError(error, index, size, listener, context, advertises, bundle);
                }
            };
            boolean result = AdvertiseFactory.getInstance().requestAdvertise(context,
                    config.adSdkType, config.adType, config.gdsId, bundle, requestAdapter);
            // A request that cannot start is treated as a failure at once, built from the
            // warehouse's not-supported error, so the chain moves on.
            if (!result) {
                AdvertiseError error = rewardAdvertiseWareHouse.createNotSupportedError(config);
                handleOnAdError(error, index, size, listener, context, advertises, bundle);
            }
        }
    }

    /**
     * Moves to the next config while more remain and the window is open. Example: size 3,
     * cacheSeconds 10, an error at index 1 after 4 s requests index 2; an error at index 2 fails
     * the chain, since 3 is not below 3. On final failure the whole list is prepared in the
     * warehouse before the caller gets the error.
     */
    private void handleOnAdError(AdvertiseError error, int index, int size,
                                 RewardVediolAdvertiseListener listener, Context context, List<AdvertiseManager.AdvertiseConfig> advertises, Bundle bundle) {
        boolean isTimeOut = (System.currentTimeMillis() - lastRequestTime) > AdvertiseSettings.cacheSeconds * 1000L;
        if (!isTimeOut && index + 1 < size) {
            // Only intermediate errors are reported here; the final one goes to the listener.
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error,
                    "rewardAdLoad", false
            );

            request(context, advertises, bundle, listener, index + 1);
        } else {
            rewardAdvertiseWareHouse.prepareAdvertise(advertises, bundle);

            if (listener != null) {
                listener.onAdError(error);
            }
        }
    }

    /**
     * The pending request's configs, bundle and the listener that findExistingRequest hands
     * results to.
     */
    public static class RequestingInfo {
        public List<AdvertiseManager.AdvertiseConfig> advertises;
        public Bundle bundle;
        public AdvertiseListener<RewardActivityAdvertise> listener;

        public RequestingInfo(List<AdvertiseManager.AdvertiseConfig> advertises, Bundle bundle, AdvertiseListener<RewardActivityAdvertise> listener) {
            this.advertises = advertises;
            this.bundle = bundle;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "RequestingInfo{" +
                    "advertises=" + advertises +
                    ", bundle=" + bundle +
                    ", listener=" + listener +
                    '}';
        }
    }
    /**
     * A config and its bundle queued in the warehouse by pushAdvertise.
     */
    public static class PendingAdvertise {
        public AdvertiseManager.AdvertiseConfig advertise;
        public Bundle bundle;
    }
}
