/*
 * Callback with one no-argument method, onRefresh, for data refreshes.
 */
package com.tormelin.analytics;

/**
 * 数据刷新回调.
 *
 */
public interface RefreshCallback {
    void onRefresh();
}
