/*
 * Serves RewardAdvertiseProxy by delegating loading to a RewardAdvertiseHelper and cache
 * management to the warehouse instance. requestReward wraps the caller's listener so a loaded ad
 * is shown through AdvertiseAttachActivity only while the context's activity is alive and active,
 * no other rewarded ad is flagged as showing, and the load came within cacheSeconds of the call;
 * otherwise the ad is cached. Events raised by the helper are forwarded to analytics.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tormelin.ActivityFeatures;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.EventListener;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 激励广告的代理实现，将详细的广告混合处理交给RewardAdvertiseHelper
 */
public class RewardAdvertiseImpl implements RewardAdvertiseProxy, EventListener {

    RewardAdvertiseHelper helper;

    public RewardAdvertiseImpl(Context context) {
        helper = new RewardAdvertiseHelper(this);
    }

    /**
     * Milliseconds before a freshly loaded ad is shown; an ad taken from cache is shown with no
     * delay.
     */
    private static final int DELAY_TIME_FOR_LOAD_COMPLETE = 300;

    @Override
    public void requestReward(
            final Context context,
            final List<AdvertiseManager.AdvertiseConfig> advertises,
            final Bundle bundle, final RewardVediolAdvertiseListener listener) {
        if (helper == null) {
            return;
        }
        // Held weakly so a slow load does not keep the activity alive.
        final WeakReference<Context> reference = new WeakReference<>(context);
        // Start of this call's own freshness check, separate from the helper's lastRequestTime.
        final long currentTime = System.currentTimeMillis();

        RewardVideoAdvertiseAdapter adapter = new RewardVideoAdvertiseAdapter(listener) {
            @Override
            public void onAdLoad(RewardActivityAdvertise advertise) {
                // Both callbacks run before the show decision, so they happen whether the ad is
                // shown or cached.
                onAdLoaded(advertise);
                super.onAdLoad(advertise);
                Context context = reference.get();
                Activity activity = context == null ? null : ActivityUtils.getActivity(context);
                boolean isActive = activity != null && !activity.isFinishing() && !activity.isDestroyed();
                // An ActivityFeatures activity can still be inactive while not finishing or
                // destroyed.
                if (isActive && activity instanceof ActivityFeatures) {
                    isActive = ((ActivityFeatures) activity).isActive();
                }
                if (isActive) {
                    isActive = !RewardAdvertiseHelper.isIsRewardAdShow();
                }
                if (isActive) {
                    isActive = System.currentTimeMillis() - currentTime <= AdvertiseSettings.cacheSeconds * 1000L;
                }
                if (isActive) {
                    boolean loadFromCache = false;
                    if (advertise.extras != null) {
                        // The cache flag is taken off here and only picks the delay.
                        loadFromCache = advertise.extras.remove(RewardAdvertiseHelper.KEY_ADVERTISE_LOADED_CACHE_FLAG) != null;
                    }
                    final WeakReference<Activity> activityReference = new WeakReference<>(activity);
                    // Marked before the delay, so a second load arriving meanwhile is
                    // cached and not shown on top of this one.
                    RewardAdvertiseHelper.setIsRewardAdShow(true);
                    AppContext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity a = activityReference.get();
                            // If the activity went away during the delay, the show flag is cleared
                            // and the ad is kept for a later request.
                            if (ActivityChecker.isUnavailable(a)) {
                                RewardAdvertiseHelper.setIsRewardAdShow(false);
                                helper.pushCache(advertise);
                                return;
                            }
                            AdvertiseAttachActivity.start(a, advertise, bundle, listener);
                        }
                    }, loadFromCache ? 0 : DELAY_TIME_FOR_LOAD_COMPLETE);
                } else {
                    // Ads that cannot be shown now go back to the warehouse cache.
                    helper.pushCache(advertise);
                }
            }
        };
        // The helper looks in the cache before loading.
        helper.requestAdvertise(context, advertises, bundle, adapter);
    }

    @Override
    public void onResume() {
        if (helper != null) {
            helper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (helper != null) {
            helper.onPause();
        }
    }

    @Override
    public void clear() {
        if (helper != null) {
            helper.clear();
        }
    }

    @Override
    public void preload(List<AdvertiseManager.AdvertiseConfig> advertises, Bundle bundle) {
        if (helper != null) {
            helper.prepareAdvertise(advertises, bundle);
        }
    }

    @Override
    public void setPreloadKeys(ArrayList<String> keys) {
        // Passes the key list to the warehouse's retainAdvertises.
        RewardAdvertiseWareHouse.getInstance().retainAdvertises(keys);
    }

    @Override
    public int removeCached(String[] releaseKeys) {
        // 根据传递过来的key，清理掉已经缓存的广告
        return RewardAdvertiseWareHouse.getInstance().removeCached(releaseKeys);
    }

    @Override
    public void release() {
        RewardAdvertiseWareHouse.getInstance().release();
    }

    @Override
    public void stop() {
        // Stopping only clears expired warehouse entries.
        RewardAdvertiseWareHouse.getInstance().clearExpired();
    }

    @Override
    public List<String> getCachedIds() {
        return RewardAdvertiseWareHouse.getInstance().getCachedIds();
    }

    /**
     * 激励广告事件转发到统计模块
     */
    @Override
    public void onEvent(String eventId, Bundle bundle) {
        AnalyticsManager.getInstance().forwardEvent(AppContext.context, eventId, bundle);
    }

}
