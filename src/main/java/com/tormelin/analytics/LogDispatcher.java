package com.tormelin.analytics;

/**
 * 日志分发器（单例 + 监听器代理）。
 *
 * <p>将收到的日志统一转发给注册的 {@link LogListener}。</p>
 *
 * <p>设计说明：
 * - 使用单例模式，全局唯一；
 * - 监听器可动态注册；
 * - 采用双重校验的方式创建实例。</p>
 */
public class LogDispatcher implements LogListener {

    /**
     * 单例实例。
     */
    private static LogDispatcher instance;

    /**
     * 日志监听器。
     */
    private LogListener logListener;

    /**
     * 获取单例实例。
     *
     * @return 单例对象
     */
    public static LogDispatcher getInstance() {
        if (instance == null) {
            synchronized (LogDispatcher.class) {
                if (instance == null) {
                    instance = new LogDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 将日志内容分发给监听器。
     *
     * <p>若未注册监听器，则忽略日志。</p>
     *
     * @param message 日志消息内容
     */
    @Override
    public void onLog(String message) {
        // Read once into a local so that a concurrent setLogListener(null) between the check and
        // the call cannot cause a NullPointerException.
        LogListener logListener = this.logListener;
        if (logListener != null) {
            logListener.onLog(message);
        }
    }

    /**
     * 设置日志监听器。
     *
     * @param logListener 日志监听器对象
     */
    public void setLogListener(LogListener logListener) {
        // Only one listener is held: a new one replaces the old, and null stops forwarding.
        this.logListener = logListener;
    }
}
