/*
 * Requests a container ad by walking an ordered list of ad configs and moving down the list on
 * failure. requestAds starts at index 0. requestFrom tries each config that the factory's
 * composite API supports until one request is accepted, giving each a listener that remembers its
 * index. When that request later fails, handling is posted against the activity, and handleError
 * retries from the next index if the bundle enables recursion or the error code is 9999; otherwise
 * the caller's listener receives the error. Weak references stop pending callbacks from holding
 * the activity.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdvertiseViewRequestHelper {
    public static final String TAG = "ViewRequestHelper";

    /**
     * The listener carries the config index it was issued for, so a failure resumes the search
     * after that config.
     */
    @NonNull
    private AdvertiseListener<ContainerAdvertise> createListener(Activity activity, List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, int index, Bundle bundle, AdvertiseListener<ContainerAdvertise> listener) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        return new AdvertiseListener<ContainerAdvertise>() {
            @Override
            public void onAdLoad(ContainerAdvertise advertise) {
                // With a caller listener, that listener gets the ad; without one the ad goes to
                // AdvertiseManager.runOnMainThread.
                if (listener != null) {
                    listener.onAdLoad(advertise);
                    return;
                }

                AdvertiseManager.runOnMainThread(advertise);
            }

            @Override
            public void onAdError(AdvertiseError error) {
                retryAfterError(error, activityWeakReference.get(), advertiseConfigs, index, bundle,listener);
            }

            @Override
            public void onAdLoaded(AdRequest2 request) {
                AdvertiseEvents.notifyAdInfo(this, request);
            }

            @Override
            public void onEvent(String eventName, Bundle params) {
                AnalyticsManager.getInstance().forwardEvent(AppContext.applicationContext, eventName, params);
            }
        };
    }

    private void retryAfterError(AdvertiseError error, Activity activity, List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, int index, Bundle bundle, AdvertiseListener<ContainerAdvertise> listener) {

        // Stops the fallback chain once ActivityChecker reports the activity destroyed.
        if(ActivityChecker.isDestroyed(activity)){
            return;
        }

        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleError(error, activityRef.get(), advertiseConfigs, index, bundle,listener);
            }
        };

        // The retry is posted rather than run inline, so handleError checks the activity again
        // when the task actually runs.
        AppContext.post(activity,runnable);
    }

    private void handleError(AdvertiseError error, Activity activity, List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, int index, Bundle bundle, AdvertiseListener<ContainerAdvertise> listener) {
        if(ActivityChecker.isDestroyed(activity)){
            return;
        }
        boolean support = false;
        if (bundle != null) {
            support = bundle.getBoolean("KEY_ADVERTISE_REQUEST_SUPPORT_RECURSIVE");
        }

        // Example: configs [A, B, C] and A (index 0) fails with code 9999 and no recursive flag,
        // so requestFrom tries B, then C. If one is accepted, A's error is only reported with the
        // bundle's position (default ""). If neither is accepted, listener.onAdError gets A's
        // error.
        if ((support || error.errorCode == 9999) && requestFrom(activity, advertiseConfigs, index + 1, bundle, listener)) {
            AnalyticsReporter.reportAdvertiseErrorWithAwareness(error, bundle != null ? bundle.getString("position", "") : "", false);
        } else {
            if (listener != null) {
                listener.onAdError(error);
            }
            //没有可用广告
        }
    }

    /**
     * Returns false at once when index is past the end. Example: size 3 and index 1 tries configs
     * 1 and 2 in turn; unsupported configs are skipped without a request, and result stays false
     * until one is accepted.
     */
    private boolean requestFrom(Activity activity, List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, int index, Bundle bundle, final AdvertiseListener<ContainerAdvertise> listener) {
        int size = advertiseConfigs.size();
        if (index >= size) {
            return false;
        }

		boolean result = false;
		
		AdvertiseApi api = AdvertiseFactory.getInstance();

        for(int i = index;i < size;++i) {

			final AdvertiseManager.AdvertiseConfig config = advertiseConfigs.get(i);

			if(api.isSupport(config.adSdkType, config.adType)) {
				
				AdvertiseListener<ContainerAdvertise> myListener = createListener(activity, advertiseConfigs, i, bundle, listener);
                // Keywords are set for this config just before its request.
                AdKeywordHelper.INSTANCE.setKeyWords(config.maxKeyWord, bundle);
				// true means a plug-in accepted the request, not that an ad loaded; the load or
				// failure arrives later through myListener.
				result = api.requestAdvertise(activity, config.adSdkType, config.adType, config.gdsId, bundle, myListener);
				
			}
			
			if(result) {
				break;
			}
        }

        return result;
    }

    /**
     * When no config is accepted at the start, the listener gets a made-up error with code 9999
     * and the config list as JSON; handleError treats that same code as retryable.
     */
    public void requestAds(Activity activity, List<AdvertiseManager.AdvertiseConfig> advertiseConfigs, Bundle bundle, final AdvertiseListener<ContainerAdvertise> listener) {
        if (!requestFrom(activity, advertiseConfigs, 0, bundle, listener)) {
            if (listener != null) {
                listener.onAdError(new AdvertiseError(AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(advertiseConfigs), 9999, "no ad."));
            }
        }
    }

}
