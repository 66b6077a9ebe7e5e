/*
 * Deprecated callback set for ad countdown ticks, start, finish and dismissal.
 */
package com.tormelin.advertise;

@Deprecated
public interface AdCountdownListener {
    void onTick(int count);

    void onStart();

    void onFinish();

    void onADDismissed();

    void onADTick(long tick);
}
