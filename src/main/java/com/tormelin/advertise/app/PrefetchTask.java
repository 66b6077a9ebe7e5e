/*
 * Runnable that, when run, removes itself from AdPreloadCache's tasks, unloads the ad stored under
 * its name, and releases all AdRequestManager requests once no tasks remain.
 */
package com.tormelin.advertise.app;

import com.tormelin.commonlib.utils.AdRequestManager;

public class PrefetchTask implements Runnable {
    public String name;

    public PrefetchTask(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        AdPreloadCache.removeTask(this);

        // 释放广告和预加载的广告
        AdPreloadCache.unloadAd(name);
        if (!AdPreloadCache.hasPendingTasks()) {
            AdRequestManager.releaseAll();
        }
    }
}
