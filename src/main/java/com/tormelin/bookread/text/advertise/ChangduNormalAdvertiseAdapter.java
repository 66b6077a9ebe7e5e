/*
 * Routes the callbacks of one container ad to reporting. Display errors are reported against the
 * position string. Paid events are logged with the placement name, the analytics params and the
 * numeric position id. Loaded ads are passed to AdvertiseEvents, and SDK events go to the
 * analytics dispatcher. Load, click, exposure and close do nothing here, so subclasses fill them
 * in; overrides of the @CallSuper methods must call super or those reports stop.
 */
package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.advertise.NormalAdvertiseListener;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsLoader;

import java.lang.ref.WeakReference;

/**
 * Listener of an ad shown in a container (banner, native) at one position: reports display errors
 * under the position's name, paid events with the position id, and SDK events. Subclasses override
 * the callbacks they act on and call super.
 */
public class ChangduNormalAdvertiseAdapter implements NormalAdvertiseListener<ContainerAdvertise> {
    /**
     * Held weakly so this listener does not keep the activity alive; onEvent falls back to
     * AppContext.context once the activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The numeric id goes only with paid events in onPayEvent, while the position string goes only
     * with error reports.
     */
    private final int adPositionId;
    private final String position;

    public ChangduNormalAdvertiseAdapter(Activity activity, int positionId, String position) {
        this.activityRef = new WeakReference<>(activity);
        this.adPositionId = positionId;
        this.position = position;
    }

    @Override
    public void onAdLoad(ContainerAdvertise advertise) {
    }

    @CallSuper
    @Override
    public void onAdError(AdvertiseError error) {
        AnalyticsReporter.reportAdvertiseError(error, position);
    }

    @Override
    public void onADClicked(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdExposure(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdClose(AdRequest2 advertiseInfo) {
    }

    @Override
    public void onAdLoaded(AdRequest2 advertiseInfo) {
        AdvertiseEvents.notifyAdInfo(this, advertiseInfo);
    }

    /** 付费上报 */
    @CallSuper
    @Override
    public void onPayEvent(AdRequest2 advertiseInfo) {
        AdvertiseManager.logAdMobEvent(advertiseInfo.placementName, advertiseInfo.analyticsParams, adPositionId);
    }

    @Override
    public void onEvent(String eventName, Bundle params) {
        Activity activity = activityRef.get();
        Context context = activity != null ? activity : AppContext.context;
        AnalyticsLoader.createDispatcher().onEvent(context, eventName, params);
    }
}
