/*
 * Callback interface through which ad lifecycle events (load, open, failure, start, completion,
 * close) and counted report actions reach a listener.
 */
package com.tormelin.advertise;

/**
 * 接收广告事件
 *
 */
public interface AdEventListener {
    void onAdReport(String action, String source, int times);

    /**
     * 广告加载
     */
    void onAdLoaded();

    /**
     * 广告显示
     */
    void onAdOpened();

    /**
     * 广告失败
     */
    void onAdFailed(int errCode, String errMsg);

    /**
     * 广告播放、显示开始
     */
    void onAdStart();

    /**
     * 广告播放、显示完成
     */
    void onAdComplete();

    /**
     * 广告关闭
     */
    void onAdClosed();
}
