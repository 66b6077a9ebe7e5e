package com.tormelin.analytics;

/**
 * 日志监听接口。
 *
 * <p>可通过 {@link LogDispatcher#setLogListener(LogListener)} 设置自定义监听器。</p>
 */
public interface LogListener {

    /**
     * 日志回调方法。
     *
     * @param log 日志内容字符串
     */
    void onLog(String log);
}
