/*
 * Runs the second check once the delay has passed. It stops if the view is missing or no longer
 * shown, or if its Activity is absent, finishing or destroyed. Otherwise it hands the view and
 * position to ExposureTracker.reportExposure.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.view.View;

/**
 * 曝光检测执行任务：
 * 负责进行二次可见性校验，并在条件满足时调用上报逻辑。
 */
class ExposureCheckTask implements Runnable{
    final ExposureDelayTask delayTask;

    ExposureCheckTask(final ExposureDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void run() {
        if (delayTask.view == null || !delayTask.view.isShown())
            return; // 已经不可见，直接过滤

        final Activity activity = com.tormelin.commonlib.common.ActivityUtils.getActivity(delayTask.view);

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        ExposureTracker.reportExposure(delayTask.view, delayTask.position);
    }
}
