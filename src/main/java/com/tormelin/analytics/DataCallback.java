/*
 * Callback with one method, onResult, that receives a single EventData.
 */
package com.tormelin.analytics;

/**
 * 回调数据.
 *
 */
public interface DataCallback {
    void onResult(EventData data);
}
