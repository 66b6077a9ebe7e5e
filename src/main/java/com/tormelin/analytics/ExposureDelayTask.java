/*
 * ExposureTracker posts this task on the view with a 300 ms delay. When it fires, it wraps itself
 * in an ExposureCheckTask and submits that to NetExecutors' executor.
 */
package com.tormelin.analytics;

import android.view.View;

import com.tormelin.net.utils.NetExecutors;

/**
 * 曝光检测延时任务：
 * 触发后将实际可见性判断与上报任务投递到执行器。
 */
class ExposureDelayTask implements Runnable {
    final View view;
    final String position;

    ExposureDelayTask(final View view, final String position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        NetExecutors.getExecutor().execute(new ExposureCheckTask(ExposureDelayTask.this));
    }
}
