// Stand-in for Tencent Matrix, the APM library (not served here): main looper dispatch listener.
package com.tencent.matrix.trace.listeners;

public interface ILooperListener {
    boolean isValid();

    void onDispatchBegin(String log, long begin);

    void onDispatchEnd(String log, long begin, long end);
}
