/*
 * Reward-video adapter for one position that adds app bookkeeping to each base callback. It tracks
 * whether a reward ad is on screen and flags preload reporting on click. It reports errors and
 * load-to-exposure time, and on a reward it records the time and notifies cool-down listeners.
 * Events go to the analytics dispatcher, and paid events are logged with the position.
 */
package com.tormelin.advertise.app;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.CallSuper;

import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.AdvertiseSettings;
import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.RewardVideoAdvertiseAdapter;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.analytics.ActionReporter;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.AppContext;

public class ChangduRewardVideoAdvertiseAdapter extends RewardVideoAdvertiseAdapter {
	private int adPositionId;

	/**
	 * Set when the adapter is created; onAdExposure measures load time from here.
	 */
	long time = System.currentTimeMillis();

	public ChangduRewardVideoAdvertiseAdapter(int positionId, RewardVediolAdvertiseListener mrewardListener) {
		super(mrewardListener);
		this.adPositionId = positionId;
	}

	@Override
	@CallSuper
	public void onADClicked(final AdRequest2 request) {
		// Makes AdPreloadCache.canShowReward return false from now on.
		AdvertiseSettings.reportPreload = true;
		super.onADClicked(request);
	}

	@Override
	@CallSuper
	public void onAdClose(final AdRequest2 request) {
		RewardAdvertiseHelper.setIsRewardAdShow(false);
		super.onAdClose(request);
	}

	@Override
	@CallSuper
	public void onAdError(AdvertiseError error) {
		RewardAdvertiseHelper.setIsRewardAdShow(false);

		// Reporting must not stop super.onAdError from running, so any failure is swallowed.
		try {
			AnalyticsReporter.reportAdvertiseError(error, "rewardAdShow");
		} catch (Throwable t) {
			t.getMessage();
		}
		super.onAdError(error);
	}

	@CallSuper
	@Override
	public void onAdExposure(final AdRequest2 request) {
		RewardAdvertiseHelper.setIsRewardAdShow(true);
		/* 上报激励广告展示的时机*/
		long value = System.currentTimeMillis() - time;
		// Reported only when 0 <= elapsed < cacheSeconds*1000. Example: with cacheSeconds 60, an
		// exposure after 45000 ms is reported, but one after 70000 ms is not.
		if (value >= 0 && value < AdvertiseSettings.cacheSeconds * 1000L) {
			ActionReporter.reportActionWithF1("rewardAdLoadTime", request.placementName, "rewardAdLoad", String.valueOf(value), String.valueOf(adPositionId));
		}
		super.onAdExposure(request);
	}

	@CallSuper
	@Override
	public void onAdReward(final AdRequest2 request) {
		super.onAdReward(request);
		// Only rewarded videos record a reward time, and this happens after super has handled the
		// reward.
		if(request.adType == AdType.REWARDED_VIDEO){
			// Uses elapsedRealtime, the same clock as AdColdTimer records.
			RewardAdTimes.rewardTimeMillis = RewardAdTimes.lastRewardTime = SystemClock.elapsedRealtime();
			AdColdTimer.notifyColdExpired();
		}
	}

	@CallSuper
	@Override
	public void onEvent(String key, Bundle extra) {
		AnalyticsLoader.createDispatcher().onEvent(AppContext.context, key, extra);
		super.onEvent(key,extra);
	}

	/** 付费上报 */
	@CallSuper
	@Override
	public void onPayEvent(AdRequest2 advertiseInfo) {
		super.onPayEvent(advertiseInfo);
		// Runs after super, passing this adapter's position id.
		AdvertiseManager.logAdMobEvent(advertiseInfo.placementName, advertiseInfo.analyticsParams,adPositionId);
	}

	@CallSuper
	@Override
	public void onAdLoad(RewardActivityAdvertise activityAdvertise) {
		super.onAdLoad(activityAdvertise);
	}
}
