/*
 * Runs a queue of view-ad load requests one at a time on a delayed runnable, with no more than
 * maxRequestCount loads in flight. Each run pops a request and answers it from adStore if any of
 * its configs is already cached; otherwise it starts a load through AdvertiseViewRequestHelper.
 * The load listener holds this object only through a weak reference. The load and error callbacks
 * lower the in-flight count and deliver the result to the request's listener. A loaded ad with no
 * live listener goes to a matching queued request or into adStore, and then the next run is
 * scheduled. pause stops the chain until resume, and after destroy any newly loaded ad is released
 * instead of kept.
 */
package com.tormelin.advertise.view;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.AdvertiseCache;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.AdvertiseViewRequestHelper;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类广告缓存
 */
public class ViewAdvertiseWareHouse {
    // 调试日志开关，固定关闭
    public static final boolean DEBUG = AppContext.DEBUG && false;

    /**
     * pop and push work on the head and add works on the tail. A throttled request is pushed back
     * to the front, so queue order is kept.
     */
    LinkedList<AdRequest2> requestQueue;
    // 类广告对象缓存
    AdvertiseCache<ContainerAdvertise> adStore;
    // 类广告单次最大请求数量，不能大于该值
    public int maxRequestCount = 1;
    /**
     * Counts loads started but not yet answered. It goes up just before requestAds and down once
     * in either callback.
     */
    private int requestCount;
    // 是否暂停
    private boolean paused = false;
    private AdvertiseViewRequestHelper requestHelper;
    private Activity activity;
    // 是否已经销毁
    private boolean destroyed = false;

    /**
     * A single Runnable instance lets scheduleRun cancel a pending post with removeCallbacks
     * before posting again.
     */
    private Runnable requestRunnable = new Runnable() {
        public void run() {
            processNextRequest();
        }
    };

    public ViewAdvertiseWareHouse(Activity act) {
        requestQueue = new LinkedList<AdRequest2>();
        activity = act;
        adStore = new AdvertiseCache<ContainerAdvertise>();
        requestCount = 0;
        requestHelper = new AdvertiseViewRequestHelper();
    }

    public void clearQueue() {
        if (requestQueue != null)
            requestQueue.clear();
    }

    /**
     * Removing before posting merges repeated calls into one run. For example, scheduleLater
     * followed 50 ms later by scheduleSoon runs processNextRequest once, 100 ms after the second
     * call.
     */
    public void scheduleRun(int delay) {
        if (DEBUG){
            String message = "preparing start\uff1a" + delay;
        }
        AppContext.removeCallbacks(requestRunnable);
        AppContext.postDelayed(requestRunnable, delay);
    }

    private void processNextRequest() {
        // A paused run returns without rescheduling, so processing restarts only when resume calls
        // scheduleSoon.
        if (paused) {
            return;
        }

        AdRequest2 nextRequest = null;
        if (requestQueue.size() > 0) {
            nextRequest = requestQueue.pop();
        }

        // An empty queue ends the chain, and the next enqueueRequest starts it again.
        if (nextRequest == null) {
            return;
        }

        // A cancelled request is dropped, and the next run is scheduled right away.
        if (nextRequest.isCancelled()) {
            scheduleSoon();
            return;
        }

        final long callStartTime = System.currentTimeMillis();
        // 是否已经存在
        if (hasCachedAd(nextRequest.adKeys)) {
            nextRequest.completed = true;
            nextRequest.succeeded = true;
            if (nextRequest.listener != null) {
                nextRequest.listener.onAdLoad(getLoadedAd(nextRequest));
            }
            scheduleSoon();
            return;
        }

        // While throttled, the request returns to the head and no run is scheduled. The
        // scheduleSoon in the load or error callback resumes processing. With maxRequestCount 1, a
        // second request waits until the first one is answered.
        if (requestCount >= maxRequestCount) {
            if (DEBUG) {
                String message = "stop request !!!!!!!!!!!!!!!!!!!!!!!!!!advertiseRequestCount:" + requestCount;
            }
            requestQueue.push(nextRequest);
            return;
        }

        // The weak reference keeps a pending SDK callback from holding this warehouse and its
        // Activity alive. If it has been collected, a loaded ad is released through
        // runOnMainThread and an error is dropped.
        final WeakReference<ViewAdvertiseWareHouse> advertiseWareHouseWeakReference = new WeakReference<ViewAdvertiseWareHouse>(this);
        final AdRequest2 current = nextRequest;
        final AdvertiseListener<ContainerAdvertise> loadListener = new AdvertiseListener<ContainerAdvertise>() {
            @Override
            public void onAdError(AdvertiseError error) {
                ViewAdvertiseWareHouse target = advertiseWareHouseWeakReference.get();
                if (target != null) {
                    target.onAdErrorCallback(current, callStartTime, error);
                }
            }

            @Override
            public void onAdLoad(ContainerAdvertise advertise) {
                ViewAdvertiseWareHouse target = advertiseWareHouseWeakReference.get();
                if (target == null) {
                    AdvertiseManager.runOnMainThread(advertise);
                } else {
                    target.onAdLoadCallback(current, callStartTime, advertise);
                }

                if (DEBUG) {
                    Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
                    String message = "starting preload on ad load :" + advertise + ",current thread count:" + traces.size();
                }
            }

            @Override
            public void onAdLoaded(com.tormelin.advertise.AdRequest2 info) {
                AdvertiseEvents.notifyAdInfo(this, info);
            }

            @Override
            public void onEvent(String event, Bundle data) {
                AnalyticsManager.getInstance().forwardEvent(AppContext.context, event, data);
            }
        };

        // requestCount rises only when a load really starts, so each increment is matched by one
        // callback decrement.
        if (requestHelper != null) {
            ++requestCount;
            if (DEBUG) {
                String message = "starting request !!!!!!!!!!!!!!!!!!!!!!!!!!advertiseRequestCount:" + requestCount;
            }
            requestHelper.requestAds(activity, nextRequest.adKeys, nextRequest.extras, loadListener);
        }
    }

    /**
     * 缓存是否包含当前可选广告
     */
    public boolean hasCachedAd(List<AdvertiseManager.AdvertiseConfig> adKeys) {
        // Returns true as soon as any config's gdsId is present in adStore. A null list returns
        // false.
        if (adKeys == null)
            return false;

        boolean find = false;
        for (AdvertiseManager.AdvertiseConfig adConfig : adKeys) {
            if (adStore.containsId(adConfig.gdsId)) {
                find = true;
                break;
            }
        }
        return find;
    }

    @Nullable
    public ContainerAdvertise getCachedAd(List<AdvertiseManager.AdvertiseConfig> adKeys) {
        ContainerAdvertise out = null;
        // Configs are tried in list order, and the first one with a stored ad wins. adKeys must be
        // non-null here, unlike in hasCachedAd.
        for (AdvertiseManager.AdvertiseConfig adConfig : adKeys) {
            out = adStore.pollById(adConfig.gdsId);
            if (out != null)
                break;
        }
        return out;
    }

    public void destroy() {
        // Later loads see this flag in onAdLoadCallback and release their ad instead of caching or
        // delivering it.
        destroyed = true;
        if (adStore != null) {
            adStore.clearAll();
        }
    }

    public void resume() {
        paused = false;
        scheduleSoon();
    }

    public void cancelRequest(AdRequest2 request) {
        if (request != null) {
            // The flag is set as well as removing the request from the queue. That way, a request
            // already popped and in flight has its result rerouted away from its listener.
            request.cancel();
            requestQueue.remove(request);
        }
    }

    public AdRequest2 enqueueRequest(List<AdvertiseManager.AdvertiseConfig> adKeys, Bundle extras, AdvertiseListener<ContainerAdvertise> listener) {
        // 关闭广告
        if (AdvertiseFactory.isAdEnabled()) {
            return null;
        }
        AdRequest2 aRequest = new AdRequest2(adKeys, extras, listener);
        requestQueue.add(aRequest);
        // New requests use the longer delay, so several enqueued close together are picked up in
        // one chain.
        scheduleLater();
        return aRequest;
    }

    /**
     * 立即开始执行
     */
    private void scheduleSoon() {
        scheduleRun(100);
    }

    /**
     * 稍后执行
     */
    private void scheduleLater() {
        scheduleRun(300);
    }

    public void clearAdStore() {
        adStore.clearAll();
    }

    public void restoreAdStore() {
        // Only drops expired entries from adStore and starts no new loads.
        adStore.removeExpired();
    }

    public AdvertiseError createUnsupportedError(AdvertiseManager.AdvertiseConfig adConfig) {
        // Builds an error from the config's SDK type, ad type and gdsId with a fixed code and a
        // "not support" message. Nothing here sends it to a listener.
        return new AdvertiseError(adConfig.adSdkType, adConfig.adType, "", adConfig.gdsId, 9999, "not support");
    }

    private void onAdLoadCallback(AdRequest2 nextRequest, long requestRecord, ContainerAdvertise advertise) {
        // The count is lowered before the destroyed check, so it stays balanced even after
        // destroy.
        --requestCount;
        if (DEBUG) {
            String message = "callBackOnAdLoad !!!!!!!!!!!!!!!!!!!!!!!!!!advertiseRequestCount:" + requestCount + ",time use in request:" + (System.currentTimeMillis() - requestRecord) + ",destroy:" + destroyed;
        }

        // After destroy the ad is released and no further run is scheduled, so the chain stops
        // here.
        if (destroyed) {
            AdvertiseManager.runOnMainThread(advertise);
            return;
        }

        if (nextRequest != null) {
            nextRequest.completed = true;
            nextRequest.succeeded = true;
        }

        AdvertiseListener<ContainerAdvertise> handler = null;
        // A cancelled request loses its listener, so its ad falls through to a matching queued
        // request or to adStore.
        if (nextRequest != null && !nextRequest.isCancelled()) {
            handler = nextRequest.listener;
        }

        if (handler != null) {
            handler.onAdLoad(advertise);
        } else {
            AdRequest2 findRequester = null;
            // A queued request claims the ad only if one of its configs matches gdsId, adType and
            // sdkType together. The first such request with a listener wins and is removed from
            // the queue, so it is never loaded again.
            for (AdRequest2 request : requestQueue) {
                if (request.listener == null) {
                    continue;
                }

                boolean matchKey = false;
                for (AdvertiseManager.AdvertiseConfig adConfig : request.adKeys) {
                    if (adConfig.gdsId.equals(advertise.unitId) && adConfig.adType == advertise.adType && adConfig.adSdkType == advertise.sdkType) {
                        matchKey = true;
                        break;
                    }
                }

                if (matchKey) {
                    findRequester = request;
                    break;
                }
            }

            if (findRequester != null) {
                requestQueue.remove(findRequester);
                findRequester.completed = true;
                findRequester.succeeded = true;
                findRequester.listener.onAdLoad(advertise);
            } else {
                // An ad that nobody claims is stored, so a later request's hasCachedAd check can
                // find it.
                addToAdStore(advertise);
            }
            if (DEBUG) {
                String message = "callBackOnAdLoad !!!!!!!!!!!!!!!!!!!!!!!!!!findRequester:" + findRequester + ",ids:" + adStore.getIds();
            }
        }
        scheduleSoon();
    }

    private ContainerAdvertise getLoadedAd(AdRequest2 request) {
        if (request == null)
            return null;

        return getCachedAd(request.adKeys);
    }

    private void onAdErrorCallback(AdRequest2 requester, long requestRecord, AdvertiseError error) {
        // The count is lowered on failure too, which frees a slot for the next queued request.
        --requestCount;
        if (requester != null) {
            requester.completed = true;
            requester.succeeded = false;
        }

        if (DEBUG) {
            String message = "handleOnAdErrorCallback !!!!!!! error:" + JSON.toJSONString(error) + ",advertiseRequestCount:" + requestCount + ",time use in request:" + (System.currentTimeMillis() - requestRecord);
        }

        AdvertiseListener<ContainerAdvertise> handler = null;
        if (requester != null && !requester.isCancelled()) {
            handler = requester.listener;
        }

        // A failure with no live listener is reported to AnalyticsReporter instead. The position
        // comes from extras and falls back to "" when the request or its extras are null.
        if (handler != null) {
            handler.onAdError(error);
        } else {
            String position = requester == null || requester.extras == null ? "" : requester.extras.getString("position", "");
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error, position, false);
        }
        scheduleSoon();
    }

    public void pause() {
        paused = true;
    }

    public void addToAdStore(ContainerAdvertise advertise) {
        adStore.addItem(advertise);
    }

    /**
     * Describes one queued load. completed and succeeded are set by the warehouse callbacks, and
     * cancelled changes only through cancel().
     */
    public static class AdRequest2 {
        // 请求广告列表
        public List<AdvertiseManager.AdvertiseConfig> adKeys;
        // 监听器
        public AdvertiseListener<ContainerAdvertise> listener;
        // 额外字段
        public Bundle extras;
        // 是否已完成
        public boolean completed;
        // 是否请求成功
        public boolean succeeded = false;


        // 当前任务是否已取消
        private boolean cancelled;

        public AdRequest2(List<AdvertiseManager.AdvertiseConfig> adKeys, Bundle extras, AdvertiseListener<ContainerAdvertise> listener) {
            this.adKeys = adKeys;
            this.extras = extras;
            this.listener = listener;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
